/*
 * Describes one update file by name, path, dates, size and progress. getDeviceType and
 * getVersionType split the name by its extension, and their result also depends on the shared
 * static ApiUrl.device, so the same name can give different results while that value changes. When
 * parsing fails or throws, both fall back to the full name, and both return an empty string for an
 * empty name.
 */
package com.braratra.cloudtool.ui.device.bean;

import android.text.TextUtils;

import com.braratra.cloudtool.bean.CaptainDevice;
import com.braratra.cloudtool.ui.device.net.ApiUrl;

import java.math.BigInteger;

public class UpdateFile {
    private int process;
    /**
     * Left null by the constructor without an id.
     */
    private Long dbId;
    private String name;
    private String filePath;
    private String date;
    private String originalDate;
    /**
     * Text form of the size; originaSize holds the numeric count.
     */
    private String size;
    private long originaSize;
    private String parent;

    public int getProcess() {
        return process;
    }

    public void setProcess(int process) {
        this.process = process;
    }

    public UpdateFile(String name, String filePath, String date, String originalDate, String size, long originaSize, String parent) {
        this.name = name;
        this.filePath = filePath;
        this.date = date;
        this.originalDate = originalDate;
        this.size = size;
        this.originaSize = originaSize;
        this.parent = parent;
    }

    public UpdateFile(Long dbId, String name, String filePath, String date, String originalDate, String size, long originaSize, String parent) {
        this.dbId = dbId;
        this.name = name;
        this.filePath = filePath;
        this.date = date;
        this.originalDate = originalDate;
        this.size = size;
        this.originaSize = originaSize;
        this.parent = parent;
    }

    public UpdateFile() {
    }

    public Long getDbId() {
        return this.dbId;
    }

    public void setDbId(Long dbId) {
        this.dbId = dbId;
    }

    public String getName() {
        return this.name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getFilePath() {
        return this.filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public String getDate() {
        return this.date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getOriginalDate() {
        return this.originalDate;
    }

    public void setOriginalDate(String originalDate) {
        this.originalDate = originalDate;
    }

    public String getSize() {
        return this.size;
    }

    public void setSize(String size) {
        this.size = size;
    }

    public long getOriginaSize() {
        return this.originaSize;
    }

    public void setOriginaSize(long originaSize) {
        this.originaSize = originaSize;
    }

    public String getParent() {
        return this.parent;
    }

    public void setParent(String parent) {
        this.parent = parent;
    }

    /**
     * For an update ".gz" file, the result is the text between index 6 (just past "update") and
     * the last "qll", so "updateabcqll12_x.gz" gives "abc". For ".zip", it is the text before the
     * first "-", so "abc-1.2.zip" gives "abc". For ".s19", it is the text before the first "YY".
     */
    public String getDeviceType() {
        if (!TextUtils.isEmpty(name)) {
            try {
                if (name.endsWith(".gz") && name.startsWith("update")) {
                    // When the current device is CS202A, the name is not parsed at all.
                    if (CaptainDevice.CS202A.getDeviceName().equals(ApiUrl.device)) {
                        return ApiUrl.device.toLowerCase();
                    }
                    int qllIndex = name.lastIndexOf("qll");
                    if (qllIndex > 0) {
                        return name.substring(6, qllIndex);
                    }
                }
                if (name.endsWith(".zip")) {
                    // When the current device is DB201_02, that device name is returned whatever
                    // the file is called.
                    if (CaptainDevice.DB201_02.getDeviceName().equals(ApiUrl.device)) {
                        return CaptainDevice.DB201_02.getDeviceName();
                    }
                    int firstIndex = name.indexOf("-");
                    if (firstIndex > 0) {
                        return name.substring(0, firstIndex);
                    }
                }
                if (name.endsWith(".s19")) {
                    int hsnIndex = name.indexOf("YY");
                    if (hsnIndex > 0) {
                        return name.substring(0, hsnIndex);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return name;
        }
        return "";
    }


    /**
     * For ".gz", the text between the last "qll" and the last "_" is returned, so
     * "updateabcqll12_x.gz" gives "12". If "_" comes before "qll", substring throws, and the catch
     * makes the result the full name.
     */
    public String getVersionType() {
        if (!TextUtils.isEmpty(name)) {
            try {
                if (name.endsWith(".gz") && name.startsWith("update")) {
                    int qllIndex = name.lastIndexOf("qll");
                    int underscoreIndex = name.lastIndexOf("_");
                    if (qllIndex > 0 && underscoreIndex > 0) {
                        return name.substring(qllIndex, underscoreIndex).replace("qll", "");
                    }
                }
                if (name.endsWith(".zip")) {
                    if (CaptainDevice.DB201_02.getDeviceName().equals(ApiUrl.device)) {
                        String suffixName = CaptainDevice.DB201_02.getDeviceName() + "-";
                        // Removes every "DB201_02-" style prefix and every ".zip", so
                        // "<device>-1.2.zip" gives "1.2".
                        return name.replace(suffixName, "").replace(".zip", "");
                    }
                    int firstIndex = name.indexOf("-");
                    if (firstIndex > 0) {
                        // A "-" at index 0 fails the check, so the full name is returned.
                        return name.substring(firstIndex + 1, name.length()).replace(".zip", "");
                    }
                }


                if (name.endsWith(".s19")) {
                    int hsnIndex = name.indexOf("YY");
                    int absIndex = name.indexOf(".abs");
                    // Takes the two characters just before the first ".abs" as hex, so
                    // "ABCYY0A.abs.s19" gives "10".
                    if (hsnIndex > 0 && absIndex > 0 && absIndex > hsnIndex && absIndex > 1) {
                        return decodeHex(name.substring(absIndex - 2, absIndex));
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return name;
        }
        return "";
    }

    /**
     * Non-hex characters throw NumberFormatException, which the caller's catch turns into the full
     * name.
     */
    private String decodeHex(String hexValue) {
        BigInteger bi = new BigInteger(hexValue, 16);
        return bi.intValue() + "";
    }
}
