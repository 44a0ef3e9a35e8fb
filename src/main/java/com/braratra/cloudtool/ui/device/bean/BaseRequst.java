/*
 * The base for device requests, carrying entry and type so that ConfigRequest and DataRequest add
 * only their own payload fields.
 */
package com.braratra.cloudtool.ui.device.bean;

/**
 * 设备 WebSocket 报文的公共部分：entry（模块）和 type（操作）
 */
public class BaseRequst {
    private String entry;
    private String type;

    public String getEntry() {
        return entry;
    }

    public void setEntry(String entry) {
        this.entry = entry;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }
}
