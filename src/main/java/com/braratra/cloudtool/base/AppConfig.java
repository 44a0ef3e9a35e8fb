/*
 * Holds constants for local-network transfer. APP_MODEL sets the device's role; it is a mutable
 * static that starts at APP_MODEL_CLIENT and can be set to APP_MODEL_SERVER at runtime. The rest
 * are the transfer port 1995 with its request paths and the UDP broadcast port 8953.
 */
package com.braratra.cloudtool.base;

/**
 * 常量配置
 */
public class AppConfig {
    /**
     * 本机作为服务器或客户端
     */
    public static int APP_MODEL = 1;
    /**
     * 作为服务器
     */
    public static final int APP_MODEL_SERVER = 0;
    /**
     * 作为客户端
     */
    public static final int APP_MODEL_CLIENT = 1;
    /**
     * 传输端口
     */
    public static final int PORT_SERVER = 1995;
    /**
     * 传输协议
     */
    public static final String GET_FILE = "/file"; // 获取文件
    public static final String GET_IMAGE = "/image"; // 获取图片
    public static final String UPDATE_FILE = "/update"; // 更新文件
    public static final String POST_JSON = "/json"; // 发送字符串
    /**
     * UDP广播端口
     */
    public static final int UDP_PORT = 8953;

}
