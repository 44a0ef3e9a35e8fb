/*
 * Carries one record, linked to another by parentId, as a plain Serializable bean that only stores
 * values. The 27-argument constructor fills the identity, hierarchy and numbered equipment, SIM
 * and IMEI fields in one call. parentName, index, licPltNo, ctcWay, isAll, isSelect, eqmtType and
 * the unnumbered eqmtId, simCardno and imei are set only through their setters. No accessor
 * derives one field from another or checks its input, so keeping related fields such as parentId
 * and parentName in step is the caller's job.
 */
package com.braratra.cloudtool.bean;

import java.io.Serializable;

/**
 * 机构信息
 *
 */
public class OrganizationEntity implements Serializable{
    /**
     * An explicit version keeps serialized instances readable after compatible changes such as
     * adding a field; changing this number makes earlier serialized instances fail to deserialize
     * with InvalidClassException.
     */
    static final long serialVersionUID = 42L;

    /**
     * dbId is a boxed Long, so it is null on an instance built with the no-arg constructor until
     * setDbId runs; unboxing it to long in that state throws NullPointerException.
     */
    private Long dbId;
    private String id;
    private String corpId;
    private String cd;
    private String name;
    private String type;
    private String typeDetail;
    private String sno;
    private String parentId;
    private String flOilType;
    private String province;
    private String remark;
    private String status;
    private String eqmtCd;

    /**
     * The numbered equipment, SIM and IMEI slots are independent fields: nothing ties eqmtId1 to
     * simCardno1 or imei1. The constructor takes three equipment ids against four SIM and four
     * IMEI values.
     */
    private String eqmtId1;
    private String eqmtId2;
    private String eqmtId3;
    private String simCardno1;
    private String simCardno2;
    private String simCardno3;
    private String simCardno4;
    private String imei1;
    private String imei2;
    private String imei3;
    private String imei4;
    private String lockCarSt;
    private String parentName;
    /**
     * index is a boxed Integer set only through setIndex, so it stays null by default and code
     * that unboxes getIndex() must handle that case.
     */
    private Integer index;
    private String licPltNo;
    private String carModel;
    private String ctcWay;

    /**
     * Both flags default to false; their accessors are isAll/setAll and isSelect/setSelect, so
     * JavaBeans introspection reports the properties as all and select rather than isAll and
     * isSelect.
     */
    private boolean isAll;
    private boolean isSelect;

    private String eqmtType;

    /**
     * These unnumbered values are separate from the numbered slots; setting eqmtId, simCardno or
     * imei leaves eqmtId1, simCardno1 and imei1 untouched, and the reverse.
     */
    private String eqmtId;
    private String simCardno;
    private String imei;


    /**
     * The parameter order does not follow field declaration order: carModel sits between eqmtCd
     * and eqmtId1, and lockCarSt comes last. Most parameters are adjacent Strings, so a swapped
     * pair still compiles and positional calls must match this list exactly. Fields not listed
     * keep their defaults, null or false for the two booleans.
     */
    public OrganizationEntity(Long dbId, String id, String corpId, String cd,
                              String name, String type, String typeDetail,
                              String sno, String parentId, String flOilType,
                              String province, String remark, String status,
                              String eqmtCd,String carModel, String eqmtId1, String eqmtId2,
                              String eqmtId3, String simCardno1, String simCardno2,
                              String simCardno3, String simCardno4, String imei1,
                              String imei2, String imei3, String imei4, String lockCarSt) {
        this.dbId = dbId;
        this.id = id;
        this.corpId = corpId;
        this.cd = cd;
        this.name = name;
        this.type = type;
        this.typeDetail = typeDetail;
        this.sno = sno;
        this.parentId = parentId;
        this.flOilType = flOilType;
        this.province = province;
        this.remark = remark;
        this.status = status;
        this.eqmtCd=eqmtCd;
        this.carModel=carModel;

        this.eqmtId1 = eqmtId1;
        this.eqmtId2 = eqmtId2;
        this.eqmtId3 = eqmtId3;
        this.simCardno1 = simCardno1;
        this.simCardno2 = simCardno2;
        this.simCardno3 = simCardno3;
        this.simCardno4 = simCardno4;
        this.imei1 = imei1;
        this.imei2 = imei2;
        this.imei3 = imei3;
        this.imei4 = imei4;
        this.lockCarSt=lockCarSt;
    }

    /**
     * Lets an instance be created empty and filled through setters; every reference field starts
     * null and both booleans start false.
     */
    public OrganizationEntity() {

    }

    public String getParentName() {
        return parentName;
    }

    /**
     * Stores the name as given without looking at parentId, so the two can disagree unless the
     * caller sets both.
     */
    public void setParentName(String parentName) {
        this.parentName = parentName;
    }

    public boolean isAll() {
        return isAll;
    }

    public void setAll(boolean all) {
        isAll = all;
    }

    public boolean isSelect() {
        return isSelect;
    }

    public void setSelect(boolean select) {
        isSelect = select;
    }

    public Long getDbId() {
        return dbId;
    }

    public void setDbId(Long dbId) {
        this.dbId = dbId;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getCorpId() {
        return corpId;
    }

    public void setCorpId(String corpId) {
        this.corpId = corpId;
    }

    public String getCd() {
        return cd;
    }

    public void setCd(String cd) {
        this.cd = cd;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getTypeDetail() {
        return typeDetail;
    }

    public void setTypeDetail(String typeDetail) {
        this.typeDetail = typeDetail;
    }

    public String getSno() {
        return sno;
    }

    public void setSno(String sno) {
        this.sno = sno;
    }

    public String getParentId() {
        return parentId;
    }

    public void setParentId(String parentId) {
        this.parentId = parentId;
    }

    public String getFlOilType() {
        return flOilType;
    }

    public void setFlOilType(String flOilType) {
        this.flOilType = flOilType;
    }

    public String getProvince() {
        return province;
    }

    public void setProvince(String province) {
        this.province = province;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getLockCarSt() {
        return lockCarSt;
    }

    public void setLockCarSt(String lockCarSt) {
        this.lockCarSt = lockCarSt;
    }

    public Integer getIndex() {
        return index;
    }

    public void setIndex(Integer index) {
        this.index = index;
    }

    public String getEqmtCd() {
        return eqmtCd;
    }

    public void setEqmtCd(String eqmtCd) {
        this.eqmtCd = eqmtCd;
    }

    public String getLicPltNo() {
        return licPltNo;
    }

    public void setLicPltNo(String licPltNo) {
        this.licPltNo = licPltNo;
    }

    public String getCtcWay() {
        return ctcWay;
    }

    public void setCtcWay(String ctcWay) {
        this.ctcWay = ctcWay;
    }

    public String getCarModel() {
        return carModel;
    }

    public void setCarModel(String carModel) {
        this.carModel = carModel;
    }

    public String getEqmtId1() {
        return eqmtId1;
    }

    public void setEqmtId1(String eqmtId1) {
        this.eqmtId1 = eqmtId1;
    }

    public String getEqmtId2() {
        return eqmtId2;
    }

    public void setEqmtId2(String eqmtId2) {
        this.eqmtId2 = eqmtId2;
    }

    public String getEqmtId3() {
        return eqmtId3;
    }

    public void setEqmtId3(String eqmtId3) {
        this.eqmtId3 = eqmtId3;
    }

    public String getSimCardno1() {
        return simCardno1;
    }

    public void setSimCardno1(String simCardno1) {
        this.simCardno1 = simCardno1;
    }

    public String getSimCardno2() {
        return simCardno2;
    }

    public void setSimCardno2(String simCardno2) {
        this.simCardno2 = simCardno2;
    }

    public String getSimCardno3() {
        return simCardno3;
    }

    public void setSimCardno3(String simCardno3) {
        this.simCardno3 = simCardno3;
    }

    public String getSimCardno4() {
        return simCardno4;
    }

    public void setSimCardno4(String simCardno4) {
        this.simCardno4 = simCardno4;
    }

    public String getImei1() {
        return imei1;
    }

    public void setImei1(String imei1) {
        this.imei1 = imei1;
    }

    public String getImei2() {
        return imei2;
    }

    public void setImei2(String imei2) {
        this.imei2 = imei2;
    }

    public String getImei3() {
        return imei3;
    }

    public void setImei3(String imei3) {
        this.imei3 = imei3;
    }

    public String getImei4() {
        return imei4;
    }

    public void setImei4(String imei4) {
        this.imei4 = imei4;
    }

    public String getEqmtId() {
        return eqmtId;
    }

    public void setEqmtId(String eqmtId) {
        this.eqmtId = eqmtId;
    }

    public String getSimCardno() {
        return simCardno;
    }

    public void setSimCardno(String simCardno) {
        this.simCardno = simCardno;
    }

    public String getImei() {
        return imei;
    }

    public void setImei(String imei) {
        this.imei = imei;
    }

    public String getEqmtType() {
        return eqmtType;
    }

    public void setEqmtType(String eqmtType) {
        this.eqmtType = eqmtType;
    }
}
