/*
 * Describes one file for an update request: its directory path, file name and size, read and
 * written through plain accessors.
 */
package com.braratra.cloudtool.ui.device.bean;

/**
 * 升级请求中的一个文件：设备从手机 FTP 服务取 file
 */
public class FtpFile {
    private String path;
    private String file;
    /**
     * Primitive long, so an unset size reads as 0.
     */
    private long size;

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getFile() {
        return file;
    }

    public void setFile(String file) {
        this.file = file;
    }

    public long getSize() {
        return size;
    }

    public void setSize(long size) {
        this.size = size;
    }
}
