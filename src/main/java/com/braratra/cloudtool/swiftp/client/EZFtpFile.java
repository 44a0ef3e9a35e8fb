/*
 * Holds a remote file's name, full path and size as listed by EZFtpClient. Only the name is
 * public; the package-private path and size are used by downloadFile for retrieval and
 * percentages.
 */
package com.braratra.cloudtool.swiftp.client;

/**
 * FTP服务器上的文件
 */
public class EZFtpFile {
    private final String name;
    private final String remotePath;
    private final long size;

    EZFtpFile(String name, String remotePath, long size) {
        this.name = name;
        this.remotePath = remotePath;
        this.size = size;
    }

    public String getName() {
        return name;
    }

    String getRemotePath() {
        return remotePath;
    }

    long getSize() {
        return size;
    }
}
