/*
 * Holds an upgrade package's version name, MD5 file path and FTP location and login. There are no
 * setters or constructor to fill the fields, so values come from something that writes fields
 * directly, such as a JSON parser or Java deserialisation.
 */
package com.braratra.cloudtool.bean;

import java.io.Serializable;

/**
 * 队长设备升级包版本信息
 */
public class CaptainVersion implements Serializable {
    private String vrsnName;
    private String fileMd5Path;
    private String ftpPath;
    /**
     * The port is a string and must be converted before it is used as a number.
     */
    private String ftpPort;
    private String ftpAccount;
    private String ftpPassword;

    public String getVrsnName() {
        return vrsnName;
    }

    public String getFileMd5Path() {
        return fileMd5Path;
    }

    public String getFtpPath() {
        return ftpPath;
    }

    public String getFtpPort() {
        return ftpPort;
    }

    public String getFtpAccount() {
        return ftpAccount;
    }

    public String getFtpPassword() {
        return ftpPassword;
    }
}
