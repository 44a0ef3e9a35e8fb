/*
 * Defines twelve fixed configurations, each holding a display name, a main address and port, a
 * file address, port and path, ftpUser and ftppws values, and an optional TCP channel. ipAdress,
 * fileIpAdress, ftpUser and ftppws are kept as stored strings and passed through Encryptor.decrypt
 * on every getter call, while the ports, filePath and TCP fields are returned as stored. Both
 * static lookups scan values() in declaration order and return the first match or null. Enum
 * constants are process-wide singletons, so any setter call changes that configuration for every
 * caller until the process ends.
 */
package com.braratra.cloudtool.bean;

import android.util.Log;

import com.braratra.cloudtool.ui.device.utils.Encryptor;

public enum PlatformEnum {
    /**
     * Arguments follow the constructor order: name, address, port, file address, file port, file
     * path, ftpUser, ftppws, TCP flag, TCP address, TCP port. The address, ftpUser and ftppws
     * values must be given in the stored form the getters decrypt.
     */
    CaptainPlatform("示例环境甲",
            "svadKqmABTmbuVc+Djp9xw==",
            "7611",
            "svadKqmABTmbuVc+Djp9xw==",
            "21",
            "/hnsfiles/upload/communimodel/accident",
            "8TFUFuUuWf0s/4nsXTUt7w==",
            "HhSjZ9hGDs5urIFnVC0WtQ==",
            false,
            "",
            ""
    ),
    TaiZhouPlatform("台州私服平台",
            "m4PU9pq8BCW5f6nL9TNCGA==",
            "29901",
            "m4PU9pq8BCW5f6nL9TNCGA==",
            "29921",
            "/hnsfiles/upload/communimodel/accident",
            "bDgZBU2L9P0Z/21fPKVN+g==",
            "rfypClD/qcTs5mOQXiI4Pg==",
            false,"",""
    ),

    GuangZhouJiaotouPlatform("示例环境乙",
            "YEChQfdtpdyTmJGzohS8Jw==",
            "8888",
            "YEChQfdtpdyTmJGzohS8Jw==",
            "21",
            "/hnsfiles/upload/communimodel/accident",
            "bDgZBU2L9P0Z/21fPKVN+g==",
            "2m9aFjN0dWPLXa38H65Ubw==",
            false,"",""
    ),

    SiChuangErQiPlatform("示例环境丙",
            "Her78dYzasTzAPIUEW+1XA==",
            "8888",
            "Her78dYzasTzAPIUEW+1XA==",
            "21",
            "/hnsfiles/upload/communimodel/accident",
            "bDgZBU2L9P0Z/21fPKVN+g==",
            "2m9aFjN0dWPLXa38H65Ubw==",
            false,"",""
    ),

    SiChuangZhiDingPlatform("示例环境丁",
            "ZsfkDJouWtbEpMBJj7pmOw==",
            "7611",
            "ZsfkDJouWtbEpMBJj7pmOw==",
            "7621",
            "/hnsfiles/upload/communimodel/accident",
            "bDgZBU2L9P0Z/21fPKVN+g==",
            "0OQNoyjvoJREGTkEh9HzvA==",
            false,"",""
    ),

    /**
     * PuDongPlatform is the only constant whose TCP flag is true and whose TCP address and port
     * are non-empty, so looking up tcp-gateway.example returns it.
     */
    PuDongPlatform("浦东平台",
            "RQGMlnhbi7a4qabzsrlvEg==",
            "7611",
            "RQGMlnhbi7a4qabzsrlvEg==",
            "21",
            "/hnsfiles/upload/communimodel/accident",
            "8TFUFuUuWf0s/4nsXTUt7w==",
            "HhSjZ9hGDs5urIFnVC0WtQ==",
            true,"tcp-gateway.example","1024"
    ),

    ShenBaPlatform("示例环境戊",
            "S1vD+VKhIL0DD44oyvBKmg==",
            "8888",
            "S1vD+VKhIL0DD44oyvBKmg==",
            "21",
            "/hnsfiles/upload/communimodel/accident",
            "bDgZBU2L9P0Z/21fPKVN+g==",
            "2m9aFjN0dWPLXa38H65Ubw==",
            false,"",""
    ),

    FuZhouKangChiPlatform("示例环境己",
            "UtWqUMKLntLPXbzGygf/6w==",
            "8888",
            "UtWqUMKLntLPXbzGygf/6w==",
            "21",
            "/hnsfiles/upload/communimodel/accident",
            "bDgZBU2L9P0Z/21fPKVN+g==",
            "2m9aFjN0dWPLXa38H65Ubw==",
            false,"",""
    ),

    /**
     * FuZhouPlatform, like SuZhouXinHui, stores a fileIpAdress that differs from its ipAdress; in
     * the other ten constants the two fields hold the same text.
     */
    FuZhouPlatform("福州私服",
            "iy1Gg9JplflZa+yUM5A7VA==",
            "9999",
            "yfqCXT3w6p2RzosGLjYRtg==",
            "21",
            "/hnsfiles/upload/communimodel/accident",
            "bDgZBU2L9P0Z/21fPKVN+g==",
            "PiqiIxK3qUSOCNRjm78x7g==",
            false,"",""
    ),

    YangChengTong("示例环境庚",
            "h/ZXgYPVgY3gBM6mM4GkDA==",
            "8888",
            "h/ZXgYPVgY3gBM6mM4GkDA==",
            "21",
            "/hnsfiles/upload/communimodel/accident",
            "8TFUFuUuWf0s/4nsXTUt7w==",
            "HhSjZ9hGDs5urIFnVC0WtQ==",
            false,"",""
    ),

    SuZhouYuanQu("苏州园区平台",
            "NLmxBkWqWcO1wyixaFc9fw==",
            "8888",
            "NLmxBkWqWcO1wyixaFc9fw==",
            "21",
            "/hnsfiles/upload/communimodel/accident",
            "bDgZBU2L9P0Z/21fPKVN+g==",
            "2m9aFjN0dWPLXa38H65Ubw==",
            false,"",""
    ),

    SuZhouXinHui("示例环境辛",
            "6c5dQApGYJwh7jrn/NuFXQ==",
            "8888",
            "jdNETAGbZyBe+4cP/nWjMw==",
            "21",
            "/hnsfiles/upload/communimodel/accident",
            "bDgZBU2L9P0Z/21fPKVN+g==",
            "2m9aFjN0dWPLXa38H65Ubw==",
            false,"",""
    );


    private String PlatformName;
    private String ipAdress;
    private String port;
    private String fileIpAdress;
    private String filePort;
    /**
     * Every constant uses the same filePath value, and getFilePath returns it without calling
     * Encryptor.decrypt.
     */
    private String filePath;
    private String ftpUser;
    private String ftppws;

    //是否开启Tcp通道
    private boolean IsOpenN;
    /**
     * In each constant whose TCP flag is false, TcpAddress and TcpPort hold empty strings.
     */
    private String TcpAddress;
    private String TcpPort;

    PlatformEnum(String platformName,
                 String ipAdress,
                 String port,
                 String fileIpAdress,
                 String filePort,
                 String filePath,
                 String ftpUser,
                 String ftppws,
                 boolean IsOpenN,
                 String TcpAddress,
                 String TcpPort) {
        // No this. qualifier is needed because the field is PlatformName and the parameter is
        // platformName. Renaming the parameter to match the field would make this a
        // self-assignment and leave the name null.
        PlatformName = platformName;
        this.ipAdress = ipAdress;
        this.port = port;
        this.fileIpAdress = fileIpAdress;
        this.filePort = filePort;
        this.filePath = filePath;
        this.ftpUser = ftpUser;
        this.ftppws = ftppws;
        // Here and in the two lines below, parameter and field share a name, so this. is required;
        // without it the fields would stay false or null.
        this.IsOpenN = IsOpenN;
        this.TcpAddress = TcpAddress;
        this.TcpPort = TcpPort;
    }

    public String getPlatformName() {
        return PlatformName;
    }

    /**
     * Like every setter in this enum, this mutates a shared constant, so all code using that
     * constant sees the new value.
     */
    public void setPlatformName(String platformName) {
        PlatformName = platformName;
    }

    public String getIpAdress() {
        return Encryptor.decrypt("AES_KEY_16_BYTES",
                "1234567890ABCDEF", ipAdress);
    }

    /**
     * Stores the argument unchanged, while getIpAdress decrypts whatever is stored and
     * getPlatformEnumByIpAdress compares against this raw field. A plain address passed here will
     * therefore not come back from the getter as given.
     */
    public void setIpAdress(String ipAdress) {
        this.ipAdress = ipAdress;
    }

    public String getPort() {
        return port;
    }

    public void setPort(String port) {
        this.port = port;
    }

    public String getFileIpAdress() {
        return Encryptor.decrypt("AES_KEY_16_BYTES",
                "1234567890ABCDEF", fileIpAdress);
    }

    public void setFileIpAdress(String fileIpAdress) {
        this.fileIpAdress = fileIpAdress;
    }

    public String getFilePort() {
        return filePort;
    }

    public void setFilePort(String filePort) {
        this.filePort = filePort;
    }

    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public String getFtpUser() {
        return Encryptor.decrypt("AES_KEY_16_BYTES",
                "1234567890ABCDEF", ftpUser);
    }

    public void setFtpUser(String ftpUser) {
        this.ftpUser = ftpUser;
    }

    public String getFtppws() {
        return Encryptor.decrypt("AES_KEY_16_BYTES",
                "1234567890ABCDEF", ftppws);
    }

    public void setFtppws(String ftppws) {
        this.ftppws = ftppws;
    }

    public boolean isOpenN() {
        return IsOpenN;
    }

    public void setOpenN(boolean openN) {
        IsOpenN = openN;
    }

    public String getTcpAddress() {
        return TcpAddress;
    }

    public void setTcpAddress(String tcpAddress) {
        TcpAddress = tcpAddress;
    }

    public String getTcpPort() {
        return TcpPort;
    }

    public void setTcpPort(String tcpPort) {
        TcpPort = tcpPort;
    }


    /**
     * Returns the first constant in declaration order whose TcpAddress equals the argument, or
     * null if none does; for example, tcp-gateway.example yields PuDongPlatform. A null argument
     * never matches, and a constant whose TcpAddress was set to null makes equals throw
     * NullPointerException.
     */
    public static PlatformEnum getPlatformEnumByTcpAddress(String tcpAddress) {
        for (PlatformEnum p : PlatformEnum.values()) {
            if (p.getTcpAddress().equals(tcpAddress)) {
                return p;
            }
        }
        return null;
    }

    /**
     * Encrypts the plain argument on each loop pass and compares the result with the raw stored
     * field. A constant is found only when Encryptor.encrypt yields exactly that stored text;
     * otherwise the method returns null.
     */
    public static PlatformEnum getPlatformEnumByIpAdress(String ipAdress) {
        for (PlatformEnum p : PlatformEnum.values()) {
            // stored addresses are encrypted, so compare against the encrypted input
            if (p.ipAdress.equals(Encryptor.encrypt("AES_KEY_16_BYTES",
                    "1234567890ABCDEF", ipAdress))) {
                return p;
            }
        }
        return null;
    }


    /**
     * For each constant, encrypts the stored ipAdress, fileIpAdress, filePath, ftpUser and ftppws
     * and writes the results to the error log under tag PlatformEnum. It also logs the encrypted
     * address decrypted back. Nothing is assigned, so the constants keep their current values.
     */
    public static void encrypt() {
        for (PlatformEnum p : PlatformEnum.values()) {
            String ipAdress = Encryptor.encrypt("AES_KEY_16_BYTES",
                    "1234567890ABCDEF", p.ipAdress);
            String fileIpAdress = Encryptor.encrypt("AES_KEY_16_BYTES",
                    "1234567890ABCDEF", p.fileIpAdress);
            String filePath = Encryptor.encrypt("AES_KEY_16_BYTES",
                    "1234567890ABCDEF", p.filePath);
            String ftpUser = Encryptor.encrypt("AES_KEY_16_BYTES",
                    "1234567890ABCDEF", p.ftpUser);
            String ftppws = Encryptor.encrypt("AES_KEY_16_BYTES",
                    "1234567890ABCDEF", p.ftppws);
            Log.e("PlatformEnum", p.PlatformName);
            Log.e("PlatformEnum", "ipAdress="+Encryptor.decrypt("AES_KEY_16_BYTES",
                    "1234567890ABCDEF", ipAdress));
            Log.e("PlatformEnum", "ipAdress=" + ipAdress);
            Log.e("PlatformEnum", "fileIpAdress=" + fileIpAdress);
            Log.e("PlatformEnum", "filePath=" + filePath);
            Log.e("PlatformEnum", "ftpUser=" + ftpUser);
            Log.e("PlatformEnum", "ftppws=" + ftppws);
        }
    }

}
