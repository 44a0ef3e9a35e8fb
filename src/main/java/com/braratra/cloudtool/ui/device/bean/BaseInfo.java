/*
 * Holds a data point's idx and raw value v as strings. The no-argument constructor lets a parser
 * create the object and fill its fields directly.
 */
package com.braratra.cloudtool.ui.device.bean;

/**
 * 一个数据点：idx（编号）和 v（原始值，数字也按字符串读取）
 */
public class BaseInfo {
    private String idx;
    private String v;

    public BaseInfo() {
    }

    public BaseInfo(String idx, String v) {
        this.idx = idx;
        this.v = v;
    }

    public String getIdx() {
        return idx;
    }

    public String getV() {
        return v;
    }
}
