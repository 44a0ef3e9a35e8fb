/*
 * Runs as a started service that downloads the file named by the "download_url" extra into the
 * app's external cache directory with Aria. It shows progress in a foreground notification and
 * installs the file when the download finishes. Registering in onCreate and unregistering in
 * onDestroy is what lets Aria deliver task events to the public onTask methods through its
 * listener proxy. onTaskStart creates the notification builder and moves the service to the
 * foreground; onTaskRunning reuses that builder, so it depends on a start event having come first.
 * Completion and failure both leave the foreground state and remove the notification.
 */
package com.braratra.cloudtool.ui.home.service;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Intent;
import android.os.Build;
import android.os.IBinder;
import android.text.TextUtils;

import androidx.core.app.NotificationCompat;

import com.arialyy.aria.core.Aria;
import com.arialyy.aria.core.task.DownloadTask;
import com.braratra.cloudtool.R;
import com.braratra.common.utils.CommonUtil;
import com.braratra.common.utils.ToastTools;

public class DownloadService extends Service {
    private NotificationCompat.Builder builder;

    @Override
    public void onCreate() {
        super.onCreate();
        Aria.download(this).register();
    }



    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        String url = "";
        // A null intent, a missing extra (null) or an empty string all skip the download, since
        // TextUtils.isEmpty covers both null and empty.
        if(intent != null){
            url = intent.getStringExtra("download_url");
        }
        if(!TextUtils.isEmpty(url)){
            // Keeps the leading slash so the name can be appended straight to the cache directory
            // path, e.g. a url ending in "files/app.apk" gives "/app.apk".
            String apkName = url.substring(url.lastIndexOf("/"));
            //下载
            Aria.download(this)
                    .load(url)
                    .setFilePath(getExternalCacheDir()+apkName)
                    .ignoreFilePathOccupy()
                    .ignoreCheckPermissions()
                    .create();
        }


        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Aria.download(this).unRegister();
    }

    public void onTaskStart(DownloadTask task) {
        // Notification id 1 is shared with the notify call in onTaskRunning, so progress updates
        // replace this foreground notification instead of adding a second one.
        startForeground(1, getNotification());
    }

    public void onTaskFail(DownloadTask task) {
        ToastTools.showCustom(this,"下载失败");
        // Passing true also removes the progress notification.
        stopForeground(true);
    }

    public void onTaskRunning(DownloadTask task) {
        // Aria's percent drives both the text and a bar out of 100 that shows how far the download
        // has gone, e.g. 42 shows "42%" and a bar 42/100 full.
        builder.setContentText(task.getPercent()+"%");
        builder.setProgress(100,task.getPercent(),false);
        getNotificationManager().notify(1,builder.build());
    }

    public void onTaskComplete(DownloadTask task) {
        // Leaves the foreground and removes the notification before handing the saved file path to
        // the installer.
        stopForeground(true);
        CommonUtil.installApk(this,task.getFilePath());
    }

    private NotificationManager getNotificationManager() {
        return (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
    }

    /**
     * 获取通知栏消息实体类
     *
     * @return
     */
    private Notification getNotification() {
        final String id = "progress";
        // 8.0及以上需要先创建通知渠道
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // On Android 8.0 and later the channel must exist before a notification can be posted
            // on it; low importance keeps the frequent progress updates silent.
            createNotificationChannel(id, "进度通知", NotificationManager.IMPORTANCE_LOW);
        }
        // 获取通知栏 构造者
        builder = new NotificationCompat.Builder(this, id);
        // 设置通知图标
        builder.setSmallIcon(R.mipmap.logo);
        // A new builder is made on every call and stored in the field that onTaskRunning updates.
        builder.setContentTitle("正在下载...");
        return builder.build();
    }

    /**
     * 创建NotificationChannel
     * @param channelId 唯一确定的 id
     * @param channelName  展示给用户的频道名称
     * @param importance  消息的重要等级
     */
    private void createNotificationChannel(String channelId, String channelName, int importance) {
        NotificationChannel channel = new NotificationChannel(channelId, channelName, importance);
        NotificationManager notificationManager = (NotificationManager) this.getSystemService(NOTIFICATION_SERVICE);
        if(notificationManager != null){
            notificationManager.createNotificationChannel(channel);
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        // The service is started, not bound, so binding returns no interface.
        return null;
    }
}
