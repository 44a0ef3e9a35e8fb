/*
 * Adds a progress value to the shared reply fields; it reads 0 when the reply carries none.
 */
package com.braratra.cloudtool.ui.device.bean;

import com.braratra.cloudtool.ui.device.net.BaseResponse;

/**
 * 登录/升级应答：stat 2 时 progress 为进度
 */
public class UpdateResult extends BaseResponse {
    private int progress;

    public int getProgress() {
        return progress;
    }

    public void setProgress(int progress) {
        this.progress = progress;
    }
}
