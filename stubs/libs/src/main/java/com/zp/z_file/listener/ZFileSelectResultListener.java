package com.zp.z_file.listener;

import com.zp.z_file.content.ZFileBean;

import java.util.List;

/**
 * Stand-in for ZFileManager's ZFileSelectResultListener: receives the files picked in SuperDialog.
 */
public interface ZFileSelectResultListener {

    void selectResult(List<ZFileBean> selectFileList);
}
