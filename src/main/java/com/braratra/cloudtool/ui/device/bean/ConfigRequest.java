/*
 * Adds to entry and type the config file name, an optional stat and the list of key-value items to
 * read or write.
 */
package com.braratra.cloudtool.ui.device.bean;

import java.util.List;

/**
 * 配置读写请求：entry "conf"，param 为配置文件，type "get"/"set"，data 为配置项；未设置的 stat 不发送
 */
public class ConfigRequest extends BaseRequst {
    private String param;
    /**
     * Boxed so an unset stat stays null rather than 0.
     */
    private Integer stat;
    private List<CommonItem> data;

    public String getParam() {
        return param;
    }

    public void setParam(String param) {
        this.param = param;
    }

    public Integer getStat() {
        return stat;
    }

    public void setStat(Integer stat) {
        this.stat = stat;
    }

    public List<CommonItem> getData() {
        return data;
    }

    public void setData(List<CommonItem> data) {
        this.data = data;
    }
}
