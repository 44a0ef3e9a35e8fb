/*
 * Receives one outcome per EZFtpClient operation: onSuccess with the value, or onFail with the
 * reply code or -1.
 */
package com.braratra.cloudtool.swiftp.client.callback;

/**
 * EZFtpClient 操作结果回调，在主线程调用。
 */
public interface OnEZFtpCallBack<T> {

    void onSuccess(T result);

    void onFail(int code, String msg);
}
