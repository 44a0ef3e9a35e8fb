/*
 * One config key and its value, both strings, used as the data entries of ConfigRequest; each
 * stays null until set.
 */
package com.braratra.cloudtool.ui.device.bean;

/**
 * 一条配置项
 */
public class CommonItem {
    private String key;
    private String value;

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
