/*
 * Forwards Aria download callbacks to a DownloadService. setListener must be called first to bind
 * the target; after that, start, running, fail and complete events go straight to the matching
 * public methods. The failure exception is dropped, and onTaskFail receives only the task.
 */
package com.braratra.cloudtool.ui.home.service;

import com.arialyy.aria.core.scheduler.AptNormalTaskListener;
import com.arialyy.aria.core.task.DownloadTask;

/**
 * 注意：不要尝试去修改此文件
 * Download listener proxy for com.braratra.cloudtool.ui.home.service.DownloadService
 */
 public final class DownloadService$$DownloadListenerProxy extends AptNormalTaskListener<com.arialyy.aria.core.task.DownloadTask> {
  private com.braratra.cloudtool.ui.home.service.DownloadService obj;
  @Override public void onTaskRunning(com.arialyy.aria.core.task.DownloadTask task) {
    obj.onTaskRunning(task);
  }

  @Override public void onTaskFail(com.arialyy.aria.core.task.DownloadTask task, Exception e) {
    obj.onTaskFail(task);
  }

  @Override public void onTaskComplete(com.arialyy.aria.core.task.DownloadTask task) {
    obj.onTaskComplete(task);
  }

  @Override public void onTaskStart(com.arialyy.aria.core.task.DownloadTask task) {
    obj.onTaskStart(task);
  }

  @Override public void setListener(Object targetListener) {
    obj = (com.braratra.cloudtool.ui.home.service.DownloadService) targetListener;
  }
}
