/*
 * Adds to entry and type the list of items to query, where T is the item type, such as
 * BaseDataRequest.
 */
package com.braratra.cloudtool.ui.device.bean;

import java.util.List;

/**
 * 数据查询请求：entry "data"，list 为要查询的功能
 */
public class DataRequest<T> extends BaseRequst {
    private List<T> list;

    public List<T> getList() {
        return list;
    }

    public void setList(List<T> list) {
        this.list = list;
    }
}
