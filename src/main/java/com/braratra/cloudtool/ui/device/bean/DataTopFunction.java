/*
 * Plain holder, filled through setters, for one function described in print.json: its code key, a
 * display name and the list of data items that belong to it.
 */
package com.braratra.cloudtool.ui.device.bean;

import java.util.List;

/**
 * print.json 中的一个功能（如"开关"）：key 为功能编码，subList 为其各数据项
 */
public class DataTopFunction {
    private String key;
    private String name;
    private List<DataSubFunction> subList;

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public void setName(String name) {
        this.name = name;
    }

    public List<DataSubFunction> getSubList() {
        return subList;
    }

    public void setSubList(List<DataSubFunction> subList) {
        this.subList = subList;
    }
}
