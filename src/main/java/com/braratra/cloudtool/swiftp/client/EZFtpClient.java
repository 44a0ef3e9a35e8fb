/*
 * Wraps one commons-net FTPClient so callers can connect, change directory, list files, download
 * and disconnect without blocking. Each call queues a task on an executor with at most one thread
 * and an unbounded queue. Tasks therefore run one at a time in call order and share the client's
 * connection and working directory, so connect has to be queued before the others. Results come
 * back through callbacks posted to the main-thread Handler. A failure reports either the FTP reply
 * code and text, or CODE_ERROR with the exception message.
 */
package com.braratra.cloudtool.swiftp.client;

import android.os.Handler;
import android.os.Looper;

import com.braratra.cloudtool.swiftp.client.callback.OnEZFtpCallBack;
import com.braratra.cloudtool.swiftp.client.callback.OnEZFtpDataTransferCallback;

import org.apache.commons.net.ftp.FTP;
import org.apache.commons.net.ftp.FTPClient;
import org.apache.commons.net.ftp.FTPFile;
import org.apache.commons.net.ftp.FTPReply;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * FTP客户端(commons-net)。操作按调用顺序在一个后台线程上执行，回调切回主线程。
 */
public class EZFtpClient {
    /**
     * These state values go to onStateChanged and match the 1 and 3 described on
     * OnEZFtpDataTransferCallback.
     */
    private static final int STATE_START = 1;
    private static final int STATE_FINISH = 3;
    /**
     * Marks a failure that came from an IOException rather than from an FTP reply.
     */
    private static final int CODE_ERROR = -1;

    /**
     * Touched only inside executor tasks, which never overlap, so the client is used by one thread
     * at a time.
     */
    private final FTPClient ftpClient = new FTPClient();
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * A core size of 0 with a 30-second keep-alive lets the one thread exit when idle. Because the
     * queue is unbounded, the pool never grows past one thread, and tasks run in the order they
     * were submitted.
     */
    private final ThreadPoolExecutor executor =
            new ThreadPoolExecutor(0, 1, 30, TimeUnit.SECONDS, new LinkedBlockingQueue<>());

    public EZFtpClient() {
        // Set before connecting, so non-ASCII file names are sent and read as UTF-8.
        ftpClient.setControlEncoding("UTF-8");
    }

    public void connect(String host, int port, String user, String password, OnEZFtpCallBack<Void> callBack) {
        executor.execute(() -> {
            try {
                ftpClient.connect(host, port);
                // The reply code and text are captured before disconnect, so the callback receives
                // the server's own refusal.
                if (!FTPReply.isPositiveCompletion(ftpClient.getReplyCode())) {
                    int code = ftpClient.getReplyCode();
                    String msg = ftpClient.getReplyString();
                    ftpClient.disconnect();
                    fail(callBack, code, msg);
                    return;
                }
                // A failed login also closes the connection, so the next connect starts from a
                // closed client.
                if (!ftpClient.login(user, password)) {
                    int code = ftpClient.getReplyCode();
                    String msg = ftpClient.getReplyString();
                    ftpClient.disconnect();
                    fail(callBack, code, msg);
                    return;
                }
                // These settings apply to every later transfer: passive data connections, and
                // binary type so file bytes are not changed by ASCII line-ending conversion.
                ftpClient.enterLocalPassiveMode();
                ftpClient.setFileType(FTP.BINARY_FILE_TYPE);
                success(callBack, null);
            } catch (IOException e) {
                fail(callBack, CODE_ERROR, e.getMessage());
            }
        });
    }

    public void changeDirectory(String path, OnEZFtpCallBack<String> callBack) {
        executor.execute(() -> {
            try {
                if (ftpClient.changeWorkingDirectory(path)) {
                    // Reports the directory as the server now sees it, with relative paths
                    // resolved. For example, "sub" from "/a" gives "/a/sub".
                    success(callBack, ftpClient.printWorkingDirectory());
                } else {
                    fail(callBack, ftpClient.getReplyCode(), ftpClient.getReplyString());
                }
            } catch (IOException e) {
                fail(callBack, CODE_ERROR, e.getMessage());
            }
        });
    }

    public void getCurDirFileList(OnEZFtpCallBack<List<EZFtpFile>> callBack) {
        executor.execute(() -> {
            try {
                String dir = ftpClient.printWorkingDirectory();
                // Lists the current working directory, so the result depends on the last
                // successful changeDirectory.
                FTPFile[] files = ftpClient.listFiles();
                List<EZFtpFile> list = new ArrayList<>();
                for (FTPFile file : files) {
                    // commons-net can return null entries for listing lines it cannot parse, and
                    // these are skipped.
                    if (file == null) {
                        continue;
                    }
                    // Builds the full path that downloadFile uses. For directory "/a" and name
                    // "f.bin" it gives "/a/f.bin"; for "/" it gives "/f.bin".
                    String remotePath = dir == null ? file.getName()
                            : (dir.endsWith("/") ? dir : dir + "/") + file.getName();
                    list.add(new EZFtpFile(file.getName(), remotePath, file.getSize()));
                }
                success(callBack, list);
            } catch (IOException e) {
                fail(callBack, CODE_ERROR, e.getMessage());
            }
        });
    }

    public void downloadFile(EZFtpFile remote, String localPath, OnEZFtpDataTransferCallback callback) {
        executor.execute(() -> {
            // Start is posted before any file work, so the UI hears about the start even if the
            // download then fails.
            handler.post(() -> callback.onStateChanged(STATE_START));
            File localFile = new File(localPath);
            File parent = localFile.getParentFile();
            // The result of mkdirs is not checked, so a failure shows up as an IOException from
            // FileOutputStream.
            if (parent != null && !parent.exists()) {
                parent.mkdirs();
            }
            // The local file is opened first, and try-with-resources closes it on every path,
            // including the early returns.
            try (OutputStream out = new FileOutputStream(localFile)) {
                InputStream in = ftpClient.retrieveFileStream(remote.getRemotePath());
                // A null stream means the server refused the transfer. Its reply is reported, and
                // completePendingCommand is not needed.
                if (in == null) {
                    int code = ftpClient.getReplyCode();
                    String msg = ftpClient.getReplyString();
                    handler.post(() -> callback.onErr(code, msg));
                    return;
                }
                long total = remote.getSize();
                long transferred = 0;
                int lastPercent = -1;
                byte[] buffer = new byte[8192];
                int len;
                try {
                    while ((len = in.read(buffer)) != -1) {
                        out.write(buffer, 0, len);
                        transferred += len;
                        // Long arithmetic keeps large files from overflowing: 4096 of 8192 bytes
                        // gives 50. A size of 0 or less keeps the percentage at 0.
                        int percent = total > 0 ? (int) (transferred * 100 / total) : 0;
                        // Posts only when the whole-number percent changes, so there are at most
                        // 101 progress posts per file rather than one per 8 KB read.
                        if (percent != lastPercent) {
                            lastPercent = percent;
                            // Copied into an effectively final local so the lambda captures the
                            // count for this chunk.
                            long done = transferred;
                            handler.post(() -> callback.onTransferred(done, percent));
                        }
                    }
                } finally {
                    // The data stream must be closed before completePendingCommand, which then
                    // reads the server's final reply.
                    in.close();
                }
                // false means the server reported a failure after the data was sent.
                if (!ftpClient.completePendingCommand()) {
                    int code = ftpClient.getReplyCode();
                    String msg = ftpClient.getReplyString();
                    handler.post(() -> callback.onErr(code, msg));
                    return;
                }
                // Finish is posted only once the server has confirmed the transfer.
                handler.post(() -> callback.onStateChanged(STATE_FINISH));
            } catch (IOException e) {
                handler.post(() -> callback.onErr(CODE_ERROR, e.getMessage()));
            }
        });
    }

    public void disconnect() {
        // Queued like every other call, so it runs after any pending download completes.
        executor.execute(() -> {
            try {
                if (ftpClient.isConnected()) {
                    // Logout and disconnect are tried separately, so a failed logout still closes
                    // the socket. Errors are ignored because this method has no callback.
                    ftpClient.logout();
                }
            } catch (IOException ignored) {
            }
            try {
                if (ftpClient.isConnected()) {
                    ftpClient.disconnect();
                }
            } catch (IOException ignored) {
            }
        });
    }

    private <T> void success(OnEZFtpCallBack<T> callBack, T result) {
        // Posting to the main looper runs callbacks on the UI thread, in the order they were
        // posted.
        handler.post(() -> callBack.onSuccess(result));
    }

    private void fail(OnEZFtpCallBack<?> callBack, int code, String msg) {
        handler.post(() -> callBack.onFail(code, msg));
    }
}
