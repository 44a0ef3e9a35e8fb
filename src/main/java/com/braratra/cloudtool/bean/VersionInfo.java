/*
 * A read-only app version record: code, version, update time, explain text and address, all
 * strings. There are no setters, so a parser writes the fields directly.
 */
package com.braratra.cloudtool.bean;

/**
 * APP版本信息
 */
public class VersionInfo {
    private String code;
    private String version;
    private String updateTime;
    private String explain;
    private String address;

    public String getCode() {
        return code;
    }

    public String getVersion() {
        return version;
    }

    public String getUpdateTime() {
        return updateTime;
    }

    public String getExplain() {
        return explain;
    }

    public String getAddress() {
        return address;
    }
}
