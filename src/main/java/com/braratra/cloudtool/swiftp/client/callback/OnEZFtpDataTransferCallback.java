/*
 * Reports a download: onTransferred gives bytes so far and whole percent, and onErr gives the
 * reply code or -1.
 */
package com.braratra.cloudtool.swiftp.client.callback;

/**
 * EZFtpClient 文件传输回调，在主线程调用。state: 1 开始，3 完成。
 */
public interface OnEZFtpDataTransferCallback {

    void onStateChanged(int state);

    void onTransferred(long transferred, int percent);

    void onErr(int errCode, String errMsg);
}
