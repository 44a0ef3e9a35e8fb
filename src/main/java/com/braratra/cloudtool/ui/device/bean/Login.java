/*
 * Holds a device login request on top of BaseRequst: client version, user name, password, a time
 * value and a signature.
 */
package com.braratra.cloudtool.ui.device.bean;

/**
 * 设备登录请求；sign 为签名
 */
public class Login extends BaseRequst {
    private String version;
    private String username;
    private String pass;
    /**
     * Primitive long, so it is 0 unless setTime is called.
     */
    private long time;
    /**
     * Write-only here: set through setSign, with no getter in this class.
     */
    private String sign;

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getPass() {
        return pass;
    }

    public void setPass(String pass) {
        this.pass = pass;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public void setSign(String sign) {
        this.sign = sign;
    }
}
