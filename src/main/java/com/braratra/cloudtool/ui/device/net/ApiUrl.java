/*
 * Holds the encryption parameters, the module names used as entry and type values in socket
 * messages, and the server address. From these it builds the WebSocket URL that
 * ClientManage.initMonitor connects to.
 */
package com.braratra.cloudtool.ui.device.net;

/**
 * 接口地址
 */

public class ApiUrl {
    /**
     * Passed as key and vector to Encryptor.encrypt when ClientManage.Login signs the login
     * fields.
     */
    public static final String KEY = "YOUR_KEY_16CHARS";    //加密key
    public static final String VECTOR = "1234567890ABCDEF";    //加密向量

    public static final String HNS_CLOUD_APP = "/hnscloudapp";
    /**
     * 模块名称
     */
    public static final String LOGIN = "login";//登录
    public static final String EXPORT = "export";  //导出日志
    public static final String UPDATE = "update";//升级
    public static final String DEVICE_CONFIG = "conf";//设备配置信息
    public static final String DEVICE_DATA = "data";//设备统计数据
    public static final String CMD = "cmd";//设备命令
    public static final String SET_TIME = "set_time";//设置时间

    public static String ip;//服务端IP
    public static String port;//服务端端口号
    public static String device = "";//连接传过来的SN号

    public static String getDevice() {
        return device;
    }

    public static void setDevice(String device) {
        ApiUrl.device = device;
    }

    /**
     * These instance accessors read and write the static fields, so every instance and the static
     * URL builder share one ip and one port.
     */
    public String getIp() {
        return ip;
    }

    public void setIp(String ip) {
        ApiUrl.ip = ip;
    }

    public String getPort() {
        return port;
    }

    public void setPort(String port) {
        ApiUrl.port = port;
    }


    public static String getHnscloudappUrl() {
        if (ClientManage.Debug) {
            return "ws://" + ip + ":" + port + "/ws";
        } else {
            return "ws://" + ip + ":" + port + HNS_CLOUD_APP;
        }
    }
}
