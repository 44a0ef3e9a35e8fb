/*
 * Holds an export reply: the shared reply fields plus a module name, the list of device files for
 * a get reply, and the file name and progress value of an upload.
 */
package com.braratra.cloudtool.ui.device.bean;

import com.braratra.cloudtool.ui.device.net.BaseResponse;

import java.util.List;

/**
 * 导出应答：type "get"（list 为设备文件）、"upload"（file、progress）、"upload_finish"、"capture"
 */
public class ExportResult extends BaseResponse {
    private String module;
    private List<String> list;
    private String file;
    private int progress;

    public void setModule(String module) {
        this.module = module;
    }

    public List<String> getList() {
        return list;
    }

    public void setList(List<String> list) {
        this.list = list;
    }

    public String getFile() {
        return file;
    }

    public void setProgress(int progress) {
        this.progress = progress;
    }
}
