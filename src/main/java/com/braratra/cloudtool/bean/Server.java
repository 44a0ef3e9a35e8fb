/*
 * A server entry built by ServerManage.getServers, with values fixed at construction. index is the
 * element's position in the asset file, and the other fields hold the desc, platform, webSocket
 * and organ attributes. Any of these may be null when the attribute is missing.
 */
package com.braratra.cloudtool.bean;

/**
 * 服务器地址（assets中server.xml的一项）
 */
public class Server {
    private int index;
    private String desc;
    private String platform;
    private String webSocket;
    private String organ;

    public Server(int index, String desc, String platform, String webSocket, String organ) {
        this.index = index;
        this.desc = desc;
        this.platform = platform;
        this.webSocket = webSocket;
        this.organ = organ;
    }

    public int getIndex() {
        return index;
    }

    public String getDesc() {
        return desc;
    }

    public String getPlatform() {
        return platform;
    }

    public String getWebSocket() {
        return webSocket;
    }

    public String getOrgan() {
        return organ;
    }
}
