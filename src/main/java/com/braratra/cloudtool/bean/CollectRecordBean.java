/*
 * Carries one collection record: line, city, organisation, creation time, file path, station count
 * and status, all as strings, with most fields filled only by something that writes them directly.
 */
package com.braratra.cloudtool.bean;

/**
 * 采集记录
 */
public class CollectRecordBean {
    private String relId;
    private String lineName;
    private String lineType;
    private String city;
    private String organName;
    private String crtTime;
    private String filePath;
    private String stnNum;
    /* UPIF0017 = 未完成 */
    private String collectionStatus;

    public String getRelId() {
        return relId;
    }

    public String getLineName() {
        return lineName;
    }

    public String getLineType() {
        return lineType;
    }

    public String getCity() {
        return city;
    }

    public String getOrganName() {
        return organName;
    }

    public String getCrtTime() {
        return crtTime;
    }

    public String getFilePath() {
        return filePath;
    }

    public String getStnNum() {
        return stnNum;
    }

    /**
     * Station count and status are the only writable fields, so they are the only values that can
     * be changed on a record after it is loaded.
     */
    public void setStnNum(String stnNum) {
        this.stnNum = stnNum;
    }

    public String getCollectionStatus() {
        return collectionStatus;
    }

    public void setCollectionStatus(String collectionStatus) {
        this.collectionStatus = collectionStatus;
    }
}
