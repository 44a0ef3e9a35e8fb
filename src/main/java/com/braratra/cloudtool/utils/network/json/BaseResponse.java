/*
 * Common status fields of a server reply: a numeric message type and a text message, exposed only
 * through getters.
 */
package com.braratra.cloudtool.utils.network.json;

/**
 * 服务器响应的公共部分：msgType（10000 = 成功，见 ResultStatus）和提示信息
 */
public class BaseResponse {

    private int msgType;

    private String message;

    public int getMsgType() {
        return msgType;
    }

    public String getMessage() {
        return message;
    }
}
