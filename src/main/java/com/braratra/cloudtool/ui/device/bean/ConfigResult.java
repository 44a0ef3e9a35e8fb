/*
 * A reply holding vin and a list of items of the caller-chosen type T, plus whatever BaseResponse
 * carries. data is null if the reply has none.
 */
package com.braratra.cloudtool.ui.device.bean;

import com.braratra.cloudtool.ui.device.net.BaseResponse;

import java.util.List;

/**
 * 配置读写应答；entry "cmd" 的应答带 vin
 */
public class ConfigResult<T> extends BaseResponse {
    private String vin;
    private List<T> data;

    public String getVin() {
        return vin;
    }

    public List<T> getData() {
        return data;
    }
}
