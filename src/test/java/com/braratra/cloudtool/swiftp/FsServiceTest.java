/*
 * Starts the app's FTP server on a free local port and drives it with an Apache Commons FTP
 * client. A wrong password is refused. The default account can download a package prepared under
 * the base file path and upload a log that lands under the log path. The test then stops the
 * service and checks that it no longer runs.
 */
package com.braratra.cloudtool.swiftp;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.braratra.cloudtool.R;
import com.braratra.cloudtool.base.AppInfo;
import com.braratra.cloudtool.swiftp.utils.FileUtil;

import org.apache.commons.net.ftp.FTP;
import org.apache.commons.net.ftp.FTPClient;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.net.ServerSocket;
import java.nio.file.Files;

/** The phone's FTP server: the device pulls update packages from it and pushes exports into it, with the app's FTP account only. */
@RunWith(RobolectricTestRunner.class)
public class FsServiceTest {

    @Test
    public void servesAndTakesFilesForTheAppAccountOnly() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        // The OS gives out a free port; the socket closes at the end of the block, so FsService
        // can bind that port.
        try (ServerSocket s = new ServerSocket(0)) {
            FsService.PORT = s.getLocalPort();
        }
        byte[] pkg = {1, 2, 3, 4};
        // The package and the log directory must exist before the server starts: one is the file
        // to serve, the other the place the upload is written to.
        File local = new File(AppInfo.BASE_FILE_PATH, "CS203-2.0.zip");
        local.getParentFile().mkdirs();
        Files.write(local.toPath(), pkg);
        new File(AppInfo.BASE_LOG_PATH).mkdirs();
        FsService.start();
        try {
            assertTrue(FsService.isRunning());
            FTPClient ftp = new FTPClient();
            ftp.connect("127.0.0.1", FsService.PORT);
            assertFalse(ftp.login(app.getString(R.string.username_default), "wrong"));
            // The refused login ends this session; the correct login below uses a new connection.
            ftp.disconnect();

            ftp.connect("127.0.0.1", FsService.PORT);
            assertTrue(ftp.login(app.getString(R.string.username_default), app.getString(R.string.password_default)));
            // Passive mode has the client open each data connection to the server.
            ftp.enterLocalPassiveMode();
            ftp.setFileType(FTP.BINARY_FILE_TYPE);
            ByteArrayOutputStream got = new ByteArrayOutputStream();
            // FileUtil.getFtpPath turns the local absolute path into the path the client asks the
            // server for.
            assertTrue(ftp.retrieveFile(FileUtil.getFtpPath(local.getAbsolutePath()), got));
            assertArrayEquals(pkg, got.toByteArray());
            byte[] log = "device log".getBytes();
            assertTrue(ftp.storeFile(AppInfo.BASE_LOG + "/log-1.tar.gz", new ByteArrayInputStream(log)));
            ftp.logout();
            ftp.disconnect();
            // The upload to BASE_LOG is found under BASE_LOG_PATH with the same name and bytes.
            assertArrayEquals(log, Files.readAllBytes(new File(AppInfo.BASE_LOG_PATH, "log-1.tar.gz").toPath()));
        } finally {
            // The stop runs even when an assertion fails, so the service does not outlive the
            // test.
            FsService.stop();
        }
        assertFalse(FsService.isRunning());
    }
}
