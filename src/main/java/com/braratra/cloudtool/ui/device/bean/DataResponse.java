/*
 * Holds the function blocks of a data query reply on top of the shared reply fields; each block
 * carries a list of T.
 */
package com.braratra.cloudtool.ui.device.bean;

import com.braratra.cloudtool.ui.device.net.BaseResponse;

import java.util.List;

/**
 * 数据查询应答：list 为各功能块
 */
public class DataResponse<T> extends BaseResponse {
    private List<Function<T>> list;

    public List<Function<T>> getList() {
        return list;
    }

    public void setList(List<Function<T>> list) {
        this.list = list;
    }
}
