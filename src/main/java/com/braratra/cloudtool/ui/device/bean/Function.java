/*
 * Holds one function block of a data reply: identifiers (name, param, idx, system_idx, rank_type),
 * a status with message, and the typed data rows; IsSucesss judges success the same way
 * BaseResponse does, by stat equal to 1.
 */
package com.braratra.cloudtool.ui.device.bean;

import java.util.List;

/**
 * 数据应答中的一个功能块：param/name 标识功能，data 为数据，stat 1 = 成功
 */
public class Function<T> {
    private String name;
    private String param;
    private String idx;
    private String system_idx;
    private String rank_type;
    /**
     * Primitive int, so a reply without stat leaves it 0, which IsSucesss treats as not
     * successful.
     */
    private int stat;
    private String msg;
    /**
     * The element type T is fixed by the DataResponse that holds this block.
     */
    private List<T> data;

    public boolean IsSucesss() {
        return stat == 1;
    }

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

    public String getIdx() {
        return idx;
    }

    public void setIdx(String idx) {
        this.idx = idx;
    }

    public String getSystem_idx() {
        return system_idx;
    }

    public void setSystem_idx(String system_idx) {
        this.system_idx = system_idx;
    }

    public String getRank_type() {
        return rank_type;
    }

    public void setRank_type(String rank_type) {
        this.rank_type = rank_type;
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

    public List<T> getData() {
        return data;
    }

    public void setData(List<T> data) {
        this.data = data;
    }
}
