/*
 * Static holder of the single socket client and a shared Gson, with helpers that build protocol
 * objects and send them as JSON. initMonitor must run first: it creates gson, disconnects any
 * previous client and connects a new one to ApiUrl's URL. Every send goes through sendMsg(String),
 * which drops the message unless the client reports a live connection. The other methods send a
 * login request, login results, a log list, timed export and upgrade progress sequences, and a
 * set-time result.
 */
package com.braratra.cloudtool.ui.device.net;

import android.os.Handler;

import com.google.gson.Gson;
import com.braratra.cloudtool.ui.device.bean.ExportResult;
import com.braratra.cloudtool.ui.device.bean.Login;
import com.braratra.cloudtool.ui.device.bean.UpdateResult;
import com.braratra.cloudtool.ui.device.utils.Encryptor;
import com.braratra.cloudtool.utils.CacheManage;
import com.braratra.cloudtool.utils.TimeUtil;

import java.net.URI;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.List;

import org.java_websocket.drafts.Draft_6455;

public class ClientManage {

    private static CaptainMonitorClient client;
    private static Gson gson;

    public static boolean IsTranslationByJson = true;

    public static CaptainMonitorClient initMonitor(Handler handler) {
        if (gson == null) {
            gson = new Gson();
        }
        // Disconnecting the old client first stops its socket and timer, so only one connection
        // reports to handlers.
        if (client != null) {
            client.disConnect();
        }
        try {
            client = new CaptainMonitorClient(new URI(ApiUrl.getHnscloudappUrl()), new Draft_6455(), handler);
        } catch (URISyntaxException e) {
            e.printStackTrace();
            // A URL that fails to parse leaves client null, so callers must check the returned
            // value.
            client = null;
        }
        return client;
    }

    public static boolean IsConnect() {
        return client != null && client.isConnecting();
    }

    public static void setHandler(Handler handler) {
        // Throws NullPointerException if initMonitor has not produced a client.
        client.setHandler(handler);
    }

    public static CaptainMonitorClient getClient() {
        return client;
    }

    public static void sendMsg(String msg) {
        try {
            // Messages sent while disconnected are dropped without notice; there is no queue or
            // retry.
            if (client != null && client.isConnecting()) {
                client.sendMsg(msg);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void sendMsg(Object msg) {
        // Uses the shared gson, which stays null until initMonitor has run.
        String json = gson.toJson(msg);
        sendMsg(json);
    }

    public static boolean Debug = false;

    /**
     * 登录
     */
    public static void Login() {
        Login login = new Login();
        login.setEntry(ApiUrl.LOGIN);
        login.setType(ApiUrl.LOGIN);
        login.setVersion("1.0");
        login.setUsername(CacheManage.getInstance().getUserName());
        login.setPass(CacheManage.getInstance().getUserPwd());
        login.setTime(TimeUtil.dateTime2Stamp(TimeUtil.getCurrentDate(TimeUtil.dateFormatYMDHMS), TimeUtil.dateFormatYMDHM));
        //加密
        String baseInfo = "username=" + login.getUsername() +
                "&pass=" + login.getPass() +
                "&version=" + login.getVersion() +
                "&time=" + login.getTime();
        // The sign is the MD5 of the encrypted username, pass, version and time string. The field
        // order in baseInfo is part of the signed text, so changing the order changes the sign.
        String encode = Encryptor.encrypt(ApiUrl.KEY, ApiUrl.VECTOR, baseInfo);
        String md5Data = Encryptor.getMD5(encode);
        login.setSign(md5Data);

        ClientManage.sendMsg(gson.toJson(login));//发送登录
    }

    /**
     * Reports login success with stat 1. LoginFail sends the same shape of reply with stat -1.
     */
    public static void LoginSucess() {
        BaseResponse response = new BaseResponse();
        response.setEntry(ApiUrl.LOGIN);
        response.setStat(1);
        response.setMsg("登录成功");
        if (client != null) {
            ClientManage.sendMsg(new Gson().toJson(response));
        }
    }

    public static void LoginFail() {
        BaseResponse response = new BaseResponse();
        response.setEntry(ApiUrl.LOGIN);
        response.setStat(-1);
        response.setMsg("校验失败");
        if (client != null) {
            ClientManage.sendMsg(new Gson().toJson(response));
        }
    }

    /**
     * 发送日志列表
     */
    public static void getExport() {
        // Answers a log list request with stat 1 and a list of three fixed paths.
        ExportResult exportResult = new ExportResult();
        exportResult.setType("get");
        exportResult.setModule(ApiUrl.EXPORT);
        exportResult.setStat(1);
        List<String> exportLists = new ArrayList<>();
        String log1 = "/media/mmcblk0/log/log_tar_history/log-02000875-20220930.tar.gz";
        String log2 = "/media/mmcblk0/log/log_tar_history/log-02000875-20220931.tar.gz";
        String log3 = "/media/mmcblk0/log/log_tar_history/log-02000875-20220932.tar.gz";
        exportLists.add(log1);
        exportLists.add(log2);
        exportLists.add(log3);
        exportResult.setList(exportLists);
        if (client != null) {
            ClientManage.sendMsg(new Gson().toJson(exportResult));
        }
    }

    /**
     * Both progress sequences share this counter, so starting one resets the count the other is
     * using.
     */
    public static int process = 0;

    public static void ExportProcess() {
        process = 0;
        // new Handler() binds to the calling thread's Looper, so this must be called from a thread
        // that has one, such as the main thread.
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                ExportResult exportResult = new ExportResult();
                exportResult.setType("upload");
                exportResult.setModule(ApiUrl.EXPORT);
                // Each second adds 10. Runs at 10 through 90 send stat 2 and reschedule
                // themselves. The tenth run reaches 100, sends stat 1 with progress 100 and stops,
                // giving ten messages over about ten seconds.
                process = process + 10;
                if (process < 100) {
                    exportResult.setProgress(process);
                    exportResult.setStat(2);//上传中
                    handler.postDelayed(this, 1000);
                } else {
                    exportResult.setStat(1);//上传完成
                    exportResult.setProgress(100);
                }
                if (client != null) {
                    ClientManage.sendMsg(new Gson().toJson(exportResult));
                }
            }
        }, 1000);

    }

    public static void UpdateFileProcess() {
        process = 0;
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                UpdateResult updateResult = new UpdateResult();
                updateResult.setType("upload");
                updateResult.setEntry(ApiUrl.UPDATE);
                // Steps of 50 every half second: the first run sends 50 with stat 2, and the
                // second reaches 100, sends stat 1 and stops.
                process = process + 50;
                if (process < 100) {
                    updateResult.setProgress(process);
                    updateResult.setStat(2);//上传中
                    handler.postDelayed(this, 500);
                } else {
                    updateResult.setStat(1);//上传完成
                    updateResult.setProgress(100);
                }
                if (client != null) {
                    ClientManage.sendMsg(new Gson().toJson(updateResult));
                }
            }
        }, 500);

    }

    /**
     * Confirms a set-time command under the cmd entry with stat 1.
     */
    public static void setTimeSucess() {
        BaseResponse response = new BaseResponse();
        response.setEntry(ApiUrl.CMD);
        response.setStat(1);
        response.setMsg("设置成功");
        if (client != null) {
            ClientManage.sendMsg(new Gson().toJson(response));
        }

    }
}
