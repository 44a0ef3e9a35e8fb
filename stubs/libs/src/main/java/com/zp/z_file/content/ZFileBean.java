package com.zp.z_file.content;

import java.io.Serializable;
import java.util.Objects;

/**
 * Stand-in for ZFileManager's ZFileBean: one file found on the device. Like the library's data
 * class, its first components destructure and equals compares every field.
 */
public class ZFileBean implements Serializable {
    private final String fileName;
    private final boolean isFile;
    private final String filePath;
    private final String date;
    private final String originalDate;
    private final String size;
    private final long originaSize;
    private final String parent;

    public ZFileBean(String fileName, boolean isFile, String filePath, String date, String originalDate, String size,
                     long originaSize) {
        this(fileName, isFile, filePath, date, originalDate, size, originaSize, "");
    }

    public ZFileBean(String fileName, boolean isFile, String filePath, String date, String originalDate, String size,
                     long originaSize, String parent) {
        this.fileName = fileName;
        this.isFile = isFile;
        this.filePath = filePath;
        this.date = date;
        this.originalDate = originalDate;
        this.size = size;
        this.originaSize = originaSize;
        this.parent = parent;
    }

    public String getFileName() {
        return fileName;
    }

    public String getFilePath() {
        return filePath;
    }

    public String getDate() {
        return date;
    }

    public String getOriginalDate() {
        return originalDate;
    }

    public String getSize() {
        return size;
    }

    public long getOriginaSize() {
        return originaSize;
    }

    public String getParent() {
        return parent;
    }

    /**
     * Only the first three components exist in this stub, while a Kotlin data class such as the
     * library's generates one componentN function for every constructor property.
     */
    public String component1() {
        return fileName;
    }

    public boolean component2() {
        return isFile;
    }

    public String component3() {
        return filePath;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof ZFileBean)) {
            return false;
        }
        ZFileBean b = (ZFileBean) o;
        return isFile == b.isFile && originaSize == b.originaSize && Objects.equals(fileName, b.fileName)
                && Objects.equals(filePath, b.filePath) && Objects.equals(date, b.date)
                && Objects.equals(originalDate, b.originalDate) && Objects.equals(size, b.size)
                && Objects.equals(parent, b.parent);
    }

    @Override
    public int hashCode() {
        return Objects.hash(fileName, isFile, filePath, date, originalDate, size, originaSize, parent);
    }
}
