/*
 * Callback contract MonitorDialog uses to get start and stop messages and a Context for dialogs
 * and toasts, and to deliver results.
 */
package com.braratra.cloudtool.ui.home.utils;

import android.content.Context;

/**
 * MonitorDialog 的宿主：提供开始/结束监控的消息，接收数据刷新界面
 */
public interface MonitorInterface {

    /**
     * 收到的数据(MonitorDialog 的 T)，或监控结束时的 "监控结束"
     */
    void invalidate(Object o);

    String getMsgForMonitor(String timeSpan, String interval);

    String cancelMsgForMonitor(String timeSpan, String interval);

    Context getDialogContext();
}
