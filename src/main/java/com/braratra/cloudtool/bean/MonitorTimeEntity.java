/*
 * Pairs the label shown to the user with the value the code uses. Both are strings, so an option
 * can read differently from its stored value.
 */
package com.braratra.cloudtool.bean;

/**
 * 时间选项：显示名称和取值
 */
public class MonitorTimeEntity {
    private String name;
    private String val;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getVal() {
        return val;
    }

    public void setVal(String val) {
        this.val = val;
    }
}
