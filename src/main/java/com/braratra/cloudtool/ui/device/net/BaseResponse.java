/*
 * Holds the fields common to every device reply, which the other reply classes extend; IsSucesss
 * is true only for stat 1, so in-progress (2) and failure (-1) both read as not successful.
 */
package com.braratra.cloudtool.ui.device.net;

/**
 * 设备 WebSocket 应答的公共部分：entry、type、stat（1 成功，2 进行中，-1 失败）和 msg
 */
public class BaseResponse {
    private String entry;
    private String type;
    private int stat;
    private String msg;

    public boolean IsSucesss() {
        return stat == 1;
    }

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

    public int getStat() {
        return stat;
    }

    public void setStat(int stat) {
        this.stat = stat;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }
}
