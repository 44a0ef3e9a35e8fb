/*
 * One function entry in a data query. name and param are strings, while idx, system_idx and
 * rank_type are boxed Integers so they stay null when unset rather than becoming 0.
 */
package com.braratra.cloudtool.ui.device.bean;

/**
 * 数据查询请求中的一个功能；未设置的数字字段不发送
 */
public class BaseDataRequest {
    private String name;
    private String param;
    private Integer idx;
    private Integer system_idx;
    private Integer rank_type;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getParam() {
        return param;
    }

    public void setParam(String param) {
        this.param = param;
    }

    public Integer getIdx() {
        return idx;
    }

    public void setIdx(Integer idx) {
        this.idx = idx;
    }

    /**
     * The getter and setter names keep the underscore so they line up with these field names.
     */
    public Integer getSystem_idx() {
        return system_idx;
    }

    public void setSystem_idx(Integer system_idx) {
        this.system_idx = system_idx;
    }

    public Integer getRank_type() {
        return rank_type;
    }

    public void setRank_type(Integer rank_type) {
        this.rank_type = rank_type;
    }
}
