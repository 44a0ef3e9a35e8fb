/*
 * Helpers for files on device storage: resolving a picked Uri to a readable path, copying content
 * into AppInfo.BASE_FILE_PATH when no path is available, formatting sizes, reading a download's
 * length with a HEAD request, creating the app's directories, sharing files through a chooser, and
 * writing a gzip-compressed tar archive. doTarGZ builds the archive by hand: for each regular file
 * it writes a 512-byte ustar header from tarHeader, then the file's bytes through copy, then zero
 * padding, and finally the closing blocks.
 */
package com.braratra.cloudtool.utils;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.provider.OpenableColumns;

import androidx.core.content.FileProvider;

import com.braratra.cloudtool.base.AppInfo;
import com.zp.z_file.content.ZFileBean;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.GZIPOutputStream;

/**
 * 文件工具
 */
public class FileUtil {

    /**
     * file:直接取路径；content:优先取_data列，没有时复制到AppInfo.BASE_FILE_PATH下
     */
    public static String getFileFromUri(Context context, Uri uri) {
        if (uri == null) {
            return null;
        }
        // A file Uri needs no resolver; its path is returned as is, without checking that the file
        // exists.
        if (ContentResolver.SCHEME_FILE.equals(uri.getScheme())) {
            return uri.getPath();
        }
        if (!ContentResolver.SCHEME_CONTENT.equals(uri.getScheme())) {
            // Any scheme other than file or content yields null.
            return null;
        }
        String name = null;
        // A null cursor is allowed here: try-with-resources skips closing it, and the code falls
        // through to copying.
        try (Cursor cursor = context.getContentResolver().query(uri, null, null, null, null)) {
            if (cursor != null && cursor.moveToFirst()) {
                int data = cursor.getColumnIndex(MediaStore.MediaColumns.DATA);
                // The _data path is used only when it names a file this process can read;
                // otherwise the display name is kept as the name of the copy.
                if (data != -1 && cursor.getString(data) != null && new File(cursor.getString(data)).canRead()) {
                    return cursor.getString(data);
                }
                int displayName = cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME);
                if (displayName != -1) {
                    name = cursor.getString(displayName);
                }
            }
        } catch (Exception e) {
            // Query failures are only logged, and the copy below is still tried.
            e.printStackTrace();
        }
        if (name == null) {
            name = uri.getLastPathSegment();
        }
        File dir = new File(AppInfo.BASE_FILE_PATH);
        dir.mkdirs();
        // new File(name).getName() keeps only the last path element, so "a/b.jpg" becomes b.jpg
        // inside the directory; an existing file with that name is overwritten.
        File file = new File(dir, new File(name).getName());
        try (InputStream in = context.getContentResolver().openInputStream(uri);
             OutputStream out = new FileOutputStream(file)) {
            copy(in, out);
        } catch (Exception e) {
            e.printStackTrace();
            // A failed copy returns null instead of a path.
            return null;
        }
        return file.getAbsolutePath();
    }

    public static long getFileSize(File file) {
        // A missing file counts as 0 bytes.
        return file.exists() ? file.length() : 0;
    }

    /**
     * 字节数转为B/KB/MB/GB文本，例如1536 -> "1.50KB"
     */
    public static String FormetFileSize(long size) {
        DecimalFormat df = new DecimalFormat("0.00");
        // For example, 1023 gives "1023B" and 1048576 gives "1.00MB"; negative values fall into
        // the bytes branch.
        if (size < 1024) {
            return size + "B";
        } else if (size < 1024 * 1024) {
            return df.format(size / 1024.0) + "KB";
        } else if (size < 1024 * 1024 * 1024) {
            return df.format(size / (1024.0 * 1024)) + "MB";
        } else {
            return df.format(size / (1024.0 * 1024 * 1024)) + "GB";
        }
    }

    /**
     * 下载地址的文件长度，取不到时返回-1
     */
    public static long getContentLength(String url) {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            // HEAD asks for headers only, so the body is not downloaded.
            connection.setRequestMethod("HEAD");
            connection.connect();
            // Any status other than 200 gives -1; getContentLengthLong also returns -1 when the
            // length header is absent.
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return -1;
            }
            return connection.getContentLengthLong();
        } catch (Exception e) {
            e.printStackTrace();
            return -1;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    /**
     * 创建应用用到的文件夹
     */
    public static void creatPathNotExcit() {
        String[] paths = {AppInfo.BASE_SD_PATH, AppInfo.BASE_FILE_PATH, AppInfo.BASE_DRIVING_PATH,
                AppInfo.BASE_LOG_PATH, AppInfo.BASE_CAN_PATH};
        for (String path : paths) {
            File dir = new File(path);
            if (!dir.exists()) {
                // mkdirs also creates any missing parent directories.
                dir.mkdirs();
            }
        }
    }

    /**
     * 通过系统分享发送文件
     */
    public static void shareFile(Activity activity, List<ZFileBean> files) {
        ArrayList<Uri> uris = new ArrayList<>();
        for (ZFileBean bean : files) {
            // The authority must match a FileProvider declared for this package, otherwise
            // getUriForFile throws IllegalArgumentException.
            uris.add(FileProvider.getUriForFile(activity, activity.getPackageName() + ".fileprovider",
                    new File(bean.getFilePath())));
        }
        Intent intent = new Intent(Intent.ACTION_SEND_MULTIPLE);
        intent.setType("*/*");
        intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, uris);
        // Gives the receiving app read access to these content Uris for this share.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        activity.startActivity(Intent.createChooser(intent, "分享"));
    }

    /**
     * 把files打包为tar并用gzip压缩，写到tarPath + ".gz"
     */
    public static void doTarGZ(List<File> files, String tarPath) {
        try (OutputStream out = new GZIPOutputStream(new FileOutputStream(tarPath + ".gz"))) {
            for (File file : files) {
                // Directories and missing files are skipped; only regular files go into the
                // archive.
                if (!file.isFile()) {
                    continue;
                }
                out.write(tarHeader(file));
                try (InputStream in = new FileInputStream(file)) {
                    copy(in, out);
                }
                // Tar data fills whole 512-byte blocks: a 1000-byte file leaves 1000 % 512 = 488,
                // so 24 zero bytes follow.
                int rest = (int) (file.length() % 512);
                if (rest != 0) {
                    out.write(new byte[512 - rest]);
                }
            }
            // Two 512-byte zero blocks mark the end of the archive.
            out.write(new byte[1024]);
        } catch (IOException e) {
            e.printStackTrace();
            // The stream is already closed when the catch runs, so the partial archive can be
            // deleted.
            new File(tarPath + ".gz").delete();
        }
    }

    private static byte[] tarHeader(File file) {
        byte[] header = new byte[512];
        // putString cuts names longer than 100 bytes; the unused bytes stay zero, which ends
        // shorter names.
        putString(header, 0, 100, file.getName());
        putString(header, 100, 8, "0000644");
        putString(header, 108, 8, "0000000");
        putString(header, 116, 8, "0000000");
        // 11 octal digits plus the trailing zero byte fill the 12-byte field, which covers sizes
        // below 8^11 bytes; the modification time is stored in seconds.
        putString(header, 124, 12, String.format("%011o", file.length()));
        putString(header, 136, 12, String.format("%011o", file.lastModified() / 1000));
        // The checksum is computed with its own field set to spaces, so the field is filled with
        // eight spaces before summing.
        putString(header, 148, 8, "        ");
        header[156] = '0';
        putString(header, 257, 6, "ustar");
        putString(header, 263, 2, "00");
        long sum = 0;
        for (byte b : header) {
            sum += b & 0xff;
        }
        // The sum of 512 bytes is at most 512 × 255 = 130560, which fits in six octal digits; byte
        // 154 then becomes zero and byte 155 keeps its space, giving digits, NUL, space.
        putString(header, 148, 8, String.format("%06o", sum));
        header[154] = 0;
        return header;
    }

    private static void putString(byte[] header, int offset, int length, String value) {
        byte[] bytes = value.getBytes(StandardCharsets.UTF_8);
        // Copies at most length bytes, so it never writes past the field; bytes not covered by the
        // value stay as they were.
        System.arraycopy(bytes, 0, header, offset, Math.min(bytes.length, length));
    }

    private static void copy(InputStream in, OutputStream out) throws IOException {
        // Closes neither stream; callers own them and close them with try-with-resources.
        byte[] buffer = new byte[8192];
        int len;
        while ((len = in.read(buffer)) != -1) {
            out.write(buffer, 0, len);
        }
    }

    /**
     * 地址最后一个"/"之后的部分
     */
    public static String getFileNameByUrl(String url) {
        // With no "/" in the string, lastIndexOf returns -1 and the whole string is returned.
        return url.substring(url.lastIndexOf("/") + 1);
    }
}
