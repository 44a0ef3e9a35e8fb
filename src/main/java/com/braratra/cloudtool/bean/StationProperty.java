/*
 * Pairs a station property's display name with its code. Both are fixed by the constructor, and
 * there are no setters.
 */
package com.braratra.cloudtool.bean;

/**
 * 站点属性：名称和编码
 */
public class StationProperty {
    private String name;
    private String code;

    public StationProperty(String name, String code) {
        this.name = name;
        this.code = code;
    }

    public String getName() {
        return name;
    }

    public String getCode() {
        return code;
    }
}
