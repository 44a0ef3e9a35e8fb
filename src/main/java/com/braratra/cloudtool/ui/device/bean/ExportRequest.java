/*
 * Carries the fields of an export request on top of the shared request fields from BaseRequst:
 * which data to export, an optional duration or start and stop time, a path, a list of names, and
 * a user name and password.
 */
package com.braratra.cloudtool.ui.device.bean;

import java.util.List;

/**
 * 导出请求：entry "export"，type "get"/"capture"/"upload"，param "ty"/"log"/"can_data"；
 * 未设置的 duration、time_start、time_stop 不发送
 */
public class ExportRequest extends BaseRequst {
    /**
     * One of the param values listed in the class note, choosing which data the export covers.
     */
    private String param;
    /**
     * Integer and Long rather than int and long, so an unset value stays null instead of 0 and can
     * be told apart from a real zero.
     */
    private Integer duration;
    private Long time_start;
    private Long time_stop;
    private String path;
    private List<String> list;
    private String user;
    private String pwd;

    public String getParam() {
        return param;
    }

    public void setParam(String param) {
        this.param = param;
    }

    public Integer getDuration() {
        return duration;
    }

    public void setDuration(Integer duration) {
        this.duration = duration;
    }

    public Long getTime_start() {
        return time_start;
    }

    public void setTime_start(Long time_start) {
        this.time_start = time_start;
    }

    public Long getTime_stop() {
        return time_stop;
    }

    public void setTime_stop(Long time_stop) {
        this.time_stop = time_stop;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public List<String> getList() {
        return list;
    }

    public void setList(List<String> list) {
        this.list = list;
    }

    public String getUser() {
        return user;
    }

    public void setUser(String user) {
        this.user = user;
    }

    public String getPwd() {
        return pwd;
    }

    public void setPwd(String pwd) {
        this.pwd = pwd;
    }
}
