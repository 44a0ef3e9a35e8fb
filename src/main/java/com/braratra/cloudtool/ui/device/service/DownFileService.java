/*
 * Downloads an update package over FTP when the service is started with a serializable
 * "CaptainVersion" extra, and records it as the pending auto-update. The extra's file path is
 * split into a remote directory and a file name. The code then connects, changes into that
 * directory, lists it and downloads the matching entry into AppInfo.BASE_FILE_PATH. Each step
 * starts only from the previous step's success callback, and every failure after connecting
 * disconnects and shows the same toast. When the download reports completion, any older stored
 * package is deleted and the new version name and local path are saved in CacheManage.
 */
package com.braratra.cloudtool.ui.device.service;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Intent;
import android.os.Build;
import android.os.IBinder;
import android.text.TextUtils;
import android.util.Log;

import androidx.core.app.NotificationCompat;

import com.braratra.cloudtool.R;
import com.braratra.cloudtool.base.AppInfo;
import com.braratra.cloudtool.bean.CaptainVersion;
import com.braratra.cloudtool.swiftp.client.EZFtpClient;
import com.braratra.cloudtool.swiftp.client.EZFtpFile;
import com.braratra.cloudtool.swiftp.client.callback.OnEZFtpCallBack;
import com.braratra.cloudtool.swiftp.client.callback.OnEZFtpDataTransferCallback;
import com.braratra.cloudtool.utils.CacheManage;
import com.braratra.cloudtool.utils.FileUtil;
import com.braratra.common.utils.ToastTools;

import java.io.File;
import java.util.List;

public class DownFileService extends Service {
    private NotificationCompat.Builder builder;
    /**
     * Overwritten on each start command and read again inside the completion callback, so at that
     * later point it must still hold the version being downloaded.
     */
    CaptainVersion captainVersion;
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A null intent, missing extra, empty path or path without a usable slash all end the
        // command without touching FTP.
        if (intent==null)return super.onStartCommand(intent, flags, startId);
        captainVersion= (CaptainVersion) intent.getSerializableExtra("CaptainVersion");
        if (captainVersion==null)return super.onStartCommand(intent, flags, startId);
        String finalUrl = captainVersion.getFileMd5Path();
        if (TextUtils.isEmpty(finalUrl))return super.onStartCommand(intent, flags, startId);
        int lastIndexOf = finalUrl.lastIndexOf("/");
        // Values of zero or less reject paths with no slash and paths whose only slash is the
        // first character, since either would give an empty directory. For example,
        // "/pub/app/x.apk" has its last slash at 8, which gives the directory "/pub/app".
        if (lastIndexOf<=0)return super.onStartCommand(intent, flags, startId);
        String filename = FileUtil.getFileNameByUrl(finalUrl);
        String path=finalUrl.substring(0,lastIndexOf);
        Log.e(getClass().getName(),"filename="+filename);
        Log.e(getClass().getName(),"path="+path);
        EZFtpClient easyFTPClient=new EZFtpClient();
        // Falls back to 21, the standard FTP control port, when the port text is missing or not an
        // integer.
        int port=21;
        try {
            port=Integer.parseInt(captainVersion.getFtpPort());
        }catch (Exception e){
            e.printStackTrace();
        }
        easyFTPClient.connect(captainVersion.getFtpPath(), port, captainVersion.getFtpAccount(), captainVersion.getFtpPassword(), new OnEZFtpCallBack<Void>() {
            @Override
            public void onSuccess(Void aVoid) {
                easyFTPClient.changeDirectory(path, new OnEZFtpCallBack<String>() {
                    @Override
                    public void onSuccess(String s) {
                        easyFTPClient.getCurDirFileList(new OnEZFtpCallBack<List<EZFtpFile>>() {
                            @Override
                            public void onSuccess(List<EZFtpFile> ftpFiles) {
                                if (ftpFiles==null){
                                    easyFTPClient.disconnect();
                                    return;
                                }
                                // Every candidate entry uses the same local target path: the base
                                // folder plus the name taken from the remote path.
                                String s = AppInfo.BASE_FILE_PATH + "/" + FileUtil.getFileNameByUrl(finalUrl);
                                // Download only the first entry whose name matches the target file
                                for (EZFtpFile ftpFile : ftpFiles) {
                                    if (ftpFile.getName().equals(filename)){
                                        // Only the first entry whose name equals the target is
                                        // downloaded; list order decides which one when names
                                        // repeat.
                                        easyFTPClient.downloadFile(ftpFile, s, new OnEZFtpDataTransferCallback() {
                                            @Override
                                            public void onStateChanged(int state) {
                                                // State 3: record the downloaded file as the auto-update package
                                                if (state == 3) {
                                                    easyFTPClient.disconnect();
                                                    String lastPath = CacheManage.getInstance().getAutoUpdatePath();
                                                    if (!TextUtils.isEmpty(lastPath)){
                                                        // Deletion is skipped when the old path equals the
                                                        // new one, because that would remove the file that
                                                        // was just written.
                                                        if (!s.equals(lastPath)){
                                                            File       file       = new File(lastPath);
                                                            if (file.exists()){
                                                                file.delete();
                                                            }
                                                        }
                                                    }
                                                    // Version and path are saved only after the older
                                                    // file is dealt with, so the cache never points at a
                                                    // deleted package.
                                                    CacheManage.getInstance().saveAutoUpdateVersion(captainVersion.getVrsnName());
                                                    CacheManage.getInstance().saveAutoUpdatePath(s);

                                                }
                                            }

                                            @Override
                                            public void onTransferred(long transferred, int percent) {
                                            }

                                            @Override
                                            public void onErr(int errCode, String errMsg) {
                                                // A transfer error leaves the cache unchanged, so
                                                // the previously recorded package, if any, is still
                                                // the one used.
                                                easyFTPClient.disconnect();
                                                ToastTools.showMsg(DownFileService.this,"ftp服务有问题，请联系研发人员");
                                            }
                                        });
                                        // Returning here skips the disconnect below, because the
                                        // transfer is still running and its own callbacks
                                        // disconnect.
                                        return;
                                    }

                                }
                                // When no entry matches, the connection is closed without any
                                // message to the user.
                                easyFTPClient.disconnect();


                            }

                            @Override
                            public void onFail(int i, String s) {
                                easyFTPClient.disconnect();
                                ToastTools.showMsg(DownFileService.this,"ftp服务有问题，请联系研发人员");
                            }
                        });
                    }

                    @Override
                    public void onFail(int i, String s) {
                        easyFTPClient.disconnect();
                        ToastTools.showMsg(DownFileService.this,"ftp服务有问题，请联系研发人员");
                    }
                });
            }

            @Override
            public void onFail(int i, String s) {
                // A failed connect shows the toast but makes no disconnect call.
                ToastTools.showMsg(DownFileService.this,"ftp服务有问题，请联系研发人员");
            }
        });
        // Returns at once; the FTP steps above finish later through their callbacks rather than
        // inside this method.
        return super.onStartCommand(intent, flags, startId);
    }
    /**
     * On API 26 and later the "progress2" channel is created first, so a notification built for
     * that channel id can be posted. The builder is kept in a field after the notification is
     * built.
     */
    private Notification getNotification() {
        //当系统版本不低于8.0时
        if (Build.VERSION.SDK_INT >= 26) {
            //下载进度消息通道
            createNotificationChannel("progress2", "进度通知", NotificationManager.IMPORTANCE_LOW);
        }
        //下载进度消息
        builder = new NotificationCompat.Builder(this, "progress2");
        builder.setSmallIcon(R.mipmap.logo);
        builder.setContentTitle("正在下载...");
        return builder.build();
    }
    private void createNotificationChannel(String id, String name, int importance) {
        // NotificationChannel exists only from API 26, which is why the caller checks the SDK
        // level before calling this.
        final NotificationChannel channel = new NotificationChannel(id, name, importance);
        NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        if (notificationManager != null) {
            notificationManager.createNotificationChannel(channel);
        }
    }
}
