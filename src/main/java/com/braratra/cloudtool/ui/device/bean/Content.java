/*
 * A key paired with display text. In BContent.getValueByKey the key is compared with equals, so
 * that lookup matches it exactly.
 */
package com.braratra.cloudtool.ui.device.bean;

/**
 * print.json 中的一条取值翻译：key（原始值或正则）对应 value（显示文字）
 */
public class Content {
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
