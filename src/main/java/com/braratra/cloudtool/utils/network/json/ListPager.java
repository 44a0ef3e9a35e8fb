/*
 * One page of results wrapped as a list, with a getter and no setter.
 */
package com.braratra.cloudtool.utils.network.json;

import java.util.List;

/**
 * 分页数据
 */
public class ListPager<T> {

    private List<T> list;

    public List<T> getList() {
        return list;
    }
}
