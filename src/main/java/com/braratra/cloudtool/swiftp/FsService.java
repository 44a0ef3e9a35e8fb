/*
 * Runs an embedded Apache FtpServer on PORT with one user, whose name and password come from
 * string resources and whose home directory is AppInfo.BASE_PATH_INNER with write permission.
 * start builds the server at once and also starts this Service, whose onStartCommand calls
 * startServer again. That second call returns early because the server is already running. stop
 * shuts down both the server and the Service. The static server field is the shared state, and
 * startServer, stopServer and isRunning all hold the class lock while they read or change it.
 * Because of that, starting from both paths never runs two servers.
 */
package com.braratra.cloudtool.swiftp;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

import com.braratra.cloudtool.R;
import com.braratra.cloudtool.base.App;
import com.braratra.cloudtool.base.AppInfo;

import org.apache.ftpserver.FtpServer;
import org.apache.ftpserver.FtpServerFactory;
import org.apache.ftpserver.ftplet.Authority;
import org.apache.ftpserver.ftplet.FtpException;
import org.apache.ftpserver.ftplet.UserManager;
import org.apache.ftpserver.listener.ListenerFactory;
import org.apache.ftpserver.usermanager.ClearTextPasswordEncryptor;
import org.apache.ftpserver.usermanager.PropertiesUserManagerFactory;
import org.apache.ftpserver.usermanager.impl.BaseUser;
import org.apache.ftpserver.usermanager.impl.WritePermission;

import java.util.ArrayList;
import java.util.List;

/**
 * 手机端FTP服务：设备连接手机后从这里取升级文件、往这里上传导出文件。
 * 根目录为外部存储根目录(AppInfo.BASE_PATH_INNER)，路径见 FileUtil.getFtpPath。
 */
public class FsService extends Service {
    private static final String TAG = "FsService";
    /**
     * This is public and not final, so a change only affects servers started afterwards.
     */
    public static int PORT = 2121;

    /**
     * Null while stopped and after a failed start.
     */
    private static FtpServer server;

    public static void start() {
        // Starting the server directly means it is up when start returns, without waiting for
        // onStartCommand.
        startServer();
        Context context = App.getAppContext();
        context.startService(new Intent(context, FsService.class));
    }

    public static boolean isRunning() {
        synchronized (FsService.class) {
            return server != null && !server.isStopped();
        }
    }

    public static void stop() {
        stopServer();
        Context context = App.getAppContext();
        context.stopService(new Intent(context, FsService.class));
    }

    private static synchronized void startServer() {
        // A running server is reused, so repeated start calls and sticky restarts never open a
        // second listener on the port.
        if (server != null && !server.isStopped()) {
            return;
        }
        Context context = App.getAppContext();
        try {
            PropertiesUserManagerFactory userManagerFactory = new PropertiesUserManagerFactory();
            // Passwords are compared as plain text.
            userManagerFactory.setPasswordEncryptor(new ClearTextPasswordEncryptor());
            UserManager userManager = userManagerFactory.createUserManager();
            BaseUser user = new BaseUser();
            user.setName(context.getString(R.string.username_default));
            user.setPassword(context.getString(R.string.password_default));
            user.setHomeDirectory(AppInfo.BASE_PATH_INNER);
            List<Authority> authorities = new ArrayList<>();
            authorities.add(new WritePermission());
            user.setAuthorities(authorities);
            userManager.save(user);

            ListenerFactory listenerFactory = new ListenerFactory();
            listenerFactory.setPort(PORT);
            FtpServerFactory serverFactory = new FtpServerFactory();
            serverFactory.addListener("default", listenerFactory.createListener());
            serverFactory.setUserManager(userManager);
            FtpServer ftpServer = serverFactory.createServer();
            ftpServer.start();
            // Assigned only after start succeeds, so a failed start leaves server null and
            // isRunning false.
            server = ftpServer;
        } catch (FtpException | RuntimeException e) {
            // Failures are only logged; callers can only find out through isRunning.
            Log.e(TAG, "ftp server start failed", e);
        }
    }

    private static synchronized void stopServer() {
        if (server != null) {
            server.stop();
            // Clearing the field lets the next startServer build a fresh server instead of
            // returning early.
            server = null;
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        startServer();
        // START_STICKY makes Android recreate the service after it is killed, and this method then
        // starts the server again.
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        // Stopping here also covers the system destroying the service without stop() being called.
        stopServer();
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        // The service is only started, never bound.
        return null;
    }
}
