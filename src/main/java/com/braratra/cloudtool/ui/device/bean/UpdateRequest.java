/*
 * Holds an update request on top of BaseRequst: the target equipment, the files to fetch as
 * FtpFile entries, and the user name and password sent with them.
 */
package com.braratra.cloudtool.ui.device.bean;

import java.util.List;

/**
 * 升级请求：entry "update"，type "auto"/"core_board"/"config"/"mcu"，list 为升级文件
 */
public class UpdateRequest extends BaseRequst {
    private String equipment;
    /**
     * Each entry names one file by path, name and size.
     */
    private List<FtpFile> list;
    private String user;
    private String pwd;

    public String getEquipment() {
        return equipment;
    }

    public void setEquipment(String equipment) {
        this.equipment = equipment;
    }

    public List<FtpFile> getList() {
        return list;
    }

    public void setList(List<FtpFile> list) {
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
