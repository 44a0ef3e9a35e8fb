/*
 * Carries one vehicle's identity and the last-known state of three device groups on it, named
 * video, DSM and CAN. Each group holds equipment code, type, function, status, status time,
 * duration, two coordinate doubles, handling note, version name, SIM number and IMEI. The class
 * has no logic: every getter returns its field and every setter stores its argument unchanged. All
 * fields are String, double or boolean, so standard Java serialization can write an instance out
 * whole.
 */
package com.braratra.cloudtool.bean;

import java.io.Serializable;

public class CarStateInfo implements Serializable {
    /* 车辆Id*/
    private String carId;
    private String licPltNo;
    private String carModel;
    /*线路名称*/
    private String lineName;
    /*所属单位名称*/
    private String organName;
    /*车内码*/
    private String carInCd;
    /**
     * Starts true, so a newly built instance counts as selected until setSelected(false) is
     * called; without the initializer the boolean would default to false.
     */
    private boolean isSelected = true;

    /**
     * Status, status time and duration are plain strings; nothing here parses or checks them, so
     * their format is whatever the code filling the object supplies.
     */
    private String videoStatus;
    private String videoStatusTime;
    private String videoEqmtCd;
    private String videoOrderNo;
    private String videoEqmtType;
    private String videoFun;
    private String videoSimCardno;

    /**
     * The getter and setter keep this exact spelling, so bean tools and reflection see the
     * property as vidoImei, unlike the dsm and can IMEI fields.
     */
    private String vidoImei;
    /**
     * These doubles are primitives that default to 0.0, so an unset value cannot be told apart
     * from a real 0.0; a caller needing that distinction must track it elsewhere.
     */
    private double videoLoLgt;
    private double videoLoLtt;
    private String videoVrsnName;
    private String videoDuration;
    private String videoHandleIdea;

    /**
     * The DSM group has the same shape as the video group, including its own order number, plus
     * the SIM number and IMEI noted below.
     */
    private String dsmEqmtCd;
    private String dsmOrderNo;
    private String dsmEqmtType;
    private String dsmFun;
    private String dsmStatus;
    private String dsmDuration;
    private String dsmStatusTime;
    private double dsmLoLgt;
    private double dsmLoLtt;
    private String dsmHandleIdea;
    private String dsmVrsnName;
    private String dsmSimCardno;//3G 卡号
    private String dsmImei; //设备IMEI

    /**
     * The CAN group has no order number of its own but carries two SIM numbers and two IMEIs, each
     * stored and read independently of the other.
     */
    private String canStatus;
    private String canEqmtCd;
    private String canEqmtType;
    private String canFun;
    private String canDuration;
    private double canLoLgt;
    private double canLoLtt;
    private String canHandleIdea;
    private String canStatusTime;
    private String canVrsnName;
    private String canSimCardno;//3G 卡号
    private String canSimCardno2;//视频3G 卡号
    private String canImei;         //设备IMEI
    private String canImei2;        //设备IMEI2


    /**
     * The CAN accessors start here; each returns the stored value directly with no copy or
     * default, so a String that was never set comes back null.
     */
    public String getCanDuration() {
        return canDuration;
    }

    public void setCanDuration(String canDuration) {
        this.canDuration = canDuration;
    }

    public String getCanEqmtCd() {
        return canEqmtCd;
    }

    public void setCanEqmtCd(String canEqmtCd) {
        this.canEqmtCd = canEqmtCd;
    }

    public String getCanEqmtType() {
        return canEqmtType;
    }

    public void setCanEqmtType(String canEqmtType) {
        this.canEqmtType = canEqmtType;
    }

    public String getCanFun() {
        return canFun;
    }

    public void setCanFun(String canFun) {
        this.canFun = canFun;
    }

    public String getCanHandleIdea() {
        return canHandleIdea;
    }

    public void setCanHandleIdea(String canHandleIdea) {
        this.canHandleIdea = canHandleIdea;
    }

    /**
     * Returns 0.0 when never set, as for every coordinate double in this class.
     */
    public double getCanLoLgt() {
        return canLoLgt;
    }

    public void setCanLoLgt(double canLoLgt) {
        this.canLoLgt = canLoLgt;
    }

    public double getCanLoLtt() {
        return canLoLtt;
    }

    public void setCanLoLtt(double canLoLtt) {
        this.canLoLtt = canLoLtt;
    }


    public String getCanStatus() {
        return canStatus;
    }

    public void setCanStatus(String canStatus) {
        this.canStatus = canStatus;
    }

    public String getCanStatusTime() {
        return canStatusTime;
    }

    public void setCanStatusTime(String canStatusTime) {
        this.canStatusTime = canStatusTime;
    }

    public String getCanVrsnName() {
        return canVrsnName;
    }

    public void setCanVrsnName(String canVrsnName) {
        this.canVrsnName = canVrsnName;
    }

    public String getCanSimCardno() {
        return canSimCardno;
    }

    public void setCanSimCardno(String canSimCardno) {
        this.canSimCardno = canSimCardno;
    }

    public String getCanSimCardno2() {
        return canSimCardno2;
    }

    public void setCanSimCardno2(String canSimCardno2) {
        this.canSimCardno2 = canSimCardno2;
    }

    public String getCanImei() {
        return canImei;
    }

    public void setCanImei(String canImei) {
        this.canImei = canImei;
    }

    public String getCanImei2() {
        return canImei2;
    }

    public void setCanImei2(String canImei2) {
        this.canImei2 = canImei2;
    }

    /**
     * Identity accessors follow; carId, licPltNo and the other vehicle fields are set one by one,
     * so an instance may hold some of them and not others.
     */
    public String getCarId() {
        return carId;
    }

    public void setCarId(String carId) {
        this.carId = carId;
    }

    public String getCarInCd() {
        return carInCd;
    }

    public void setCarInCd(String carInCd) {
        this.carInCd = carInCd;
    }

    public String getCarModel() {
        return carModel;
    }

    public void setCarModel(String carModel) {
        this.carModel = carModel;
    }

    public String getDsmDuration() {
        return dsmDuration;
    }

    public void setDsmDuration(String dsmDuration) {
        this.dsmDuration = dsmDuration;
    }

    public String getDsmEqmtCd() {
        return dsmEqmtCd;
    }

    public void setDsmEqmtCd(String dsmEqmtCd) {
        this.dsmEqmtCd = dsmEqmtCd;
    }

    public String getDsmEqmtType() {
        return dsmEqmtType;
    }

    public void setDsmEqmtType(String dsmEqmtType) {
        this.dsmEqmtType = dsmEqmtType;
    }

    public String getDsmFun() {
        return dsmFun;
    }

    public void setDsmFun(String dsmFun) {
        this.dsmFun = dsmFun;
    }

    public String getDsmHandleIdea() {
        return dsmHandleIdea;
    }

    public void setDsmHandleIdea(String dsmHandleIdea) {
        this.dsmHandleIdea = dsmHandleIdea;
    }

    public double getDsmLoLgt() {
        return dsmLoLgt;
    }

    public void setDsmLoLgt(double dsmLoLgt) {
        this.dsmLoLgt = dsmLoLgt;
    }

    public double getDsmLoLtt() {
        return dsmLoLtt;
    }

    public void setDsmLoLtt(double dsmLoLtt) {
        this.dsmLoLtt = dsmLoLtt;
    }

    public String getDsmOrderNo() {
        return dsmOrderNo;
    }

    public void setDsmOrderNo(String dsmOrderNo) {
        this.dsmOrderNo = dsmOrderNo;
    }

    public String getDsmStatus() {
        return dsmStatus;
    }

    public void setDsmStatus(String dsmStatus) {
        this.dsmStatus = dsmStatus;
    }

    public String getDsmStatusTime() {
        return dsmStatusTime;
    }

    public void setDsmStatusTime(String dsmStatusTime) {
        this.dsmStatusTime = dsmStatusTime;
    }

    public String getDsmVrsnName() {
        return dsmVrsnName;
    }

    public void setDsmVrsnName(String dsmVrsnName) {
        this.dsmVrsnName = dsmVrsnName;
    }

    public String getLicPltNo() {
        return licPltNo;
    }

    public void setLicPltNo(String licPltNo) {
        this.licPltNo = licPltNo;
    }

    public String getLineName() {
        return lineName;
    }

    public void setLineName(String lineName) {
        this.lineName = lineName;
    }

    /**
     * getOrderNo reads a field declared further down; where a field is declared in the class body
     * has no effect on access from methods.
     */
    public String getOrderNo() {
        return orderNo;
    }

    public void setOrderNo(String orderNo) {
        this.orderNo = orderNo;
    }

    public String getOrganName() {
        return organName;
    }

    public void setOrganName(String organName) {
        this.organName = organName;
    }

    /**
     * Vehicle-level order number, separate from videoOrderNo and dsmOrderNo; nothing in this class
     * keeps these values in step.
     */
    private String orderNo;

    /**
     * With the name isSelected paired with setSelected, JavaBeans introspection exposes a boolean
     * property called selected, not isSelected.
     */
    public boolean isSelected() {
        return isSelected;
    }

    /**
     * The only setter here whose parameter name differs from the field, so it assigns without
     * this.
     */
    public void setSelected(boolean selected) {
        isSelected = selected;
    }

    /**
     * The video status accessors are grouped here, apart from the rest of the video group below;
     * both pairs work on the same instance fields.
     */
    public String getVideoStatus() {
        return videoStatus;
    }

    public void setVideoStatus(String videoStatus) {
        this.videoStatus = videoStatus;
    }

    public String getVideoStatusTime() {
        return videoStatusTime;
    }

    public void setVideoStatusTime(String videoStatusTime) {
        this.videoStatusTime = videoStatusTime;
    }

    /**
     * The DSM SIM and IMEI accessors sit here, apart from the other DSM accessors, but behave the
     * same way.
     */
    public String getDsmSimCardno() {
        return dsmSimCardno;
    }

    public void setDsmSimCardno(String dsmSimCardno) {
        this.dsmSimCardno = dsmSimCardno;
    }

    public String getDsmImei() {
        return dsmImei;
    }

    public void setDsmImei(String dsmImei) {
        this.dsmImei = dsmImei;
    }


    /**
     * The remaining video accessors follow; like the others they do no validation, so empty or
     * null values pass through as given.
     */
    public String getVideoDuration() {
        return videoDuration;
    }

    public void setVideoDuration(String videoDuration) {
        this.videoDuration = videoDuration;
    }

    public String getVideoEqmtCd() {
        return videoEqmtCd;
    }

    public void setVideoEqmtCd(String videoEqmtCd) {
        this.videoEqmtCd = videoEqmtCd;
    }

    public String getVideoEqmtType() {
        return videoEqmtType;
    }

    public void setVideoEqmtType(String videoEqmtType) {
        this.videoEqmtType = videoEqmtType;
    }

    public String getVideoFun() {
        return videoFun;
    }

    public void setVideoFun(String videoFun) {
        this.videoFun = videoFun;
    }

    public String getVideoHandleIdea() {
        return videoHandleIdea;
    }

    public void setVideoHandleIdea(String videoHandleIdea) {
        this.videoHandleIdea = videoHandleIdea;
    }

    /**
     * Like the DSM and CAN coordinates, this stays 0.0 until set.
     */
    public double getVideoLoLgt() {
        return videoLoLgt;
    }

    public void setVideoLoLgt(double videoLoLgt) {
        this.videoLoLgt = videoLoLgt;
    }

    public double getVideoLoLtt() {
        return videoLoLtt;
    }

    public void setVideoLoLtt(double videoLoLtt) {
        this.videoLoLtt = videoLoLtt;
    }

    public String getVideoOrderNo() {
        return videoOrderNo;
    }

    public void setVideoOrderNo(String videoOrderNo) {
        this.videoOrderNo = videoOrderNo;
    }

    public String getVideoVrsnName() {
        return videoVrsnName;
    }

    public void setVideoVrsnName(String videoVrsnName) {
        this.videoVrsnName = videoVrsnName;
    }

    public String getVideoSimCardno() {
        return videoSimCardno;
    }

    public void setVideoSimCardno(String videoSimCardno) {
        this.videoSimCardno = videoSimCardno;
    }

    /**
     * The accessor names follow the field spelling, so any caller or mapping that expects a
     * videoImei name will not find this property.
     */
    public String getVidoImei() {
        return vidoImei;
    }

    public void setVidoImei(String vidoImei) {
        this.vidoImei = vidoImei;
    }
}
