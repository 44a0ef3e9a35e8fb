/*
 * Holds one record's position and attributes as Serializable string fields, plus two readers that
 * choose which coordinate pair to return. getGaodeLgt2 and getGaodeLtt2 return the
 * gaodeLgt/gaodeLtt pair unless both hold the string "0"; in that case both fall back to lgt and
 * ltt together.
 */
package com.braratra.cloudtool.bean;

import java.io.Serializable;

/**
 * 点站信息
 *
 */
public class StationInfo implements Serializable{

    private String stnId;
    private String stnAlias;
    private String lgt;
    private String ltt;
    private String remark;
    private String direction;
    private String turnDirection;
    private String stnSn;
    private String relId;
    private String openOutside;
    private String riskFactor;
    private String gaodeLgt;
    private String gaodeLtt;

    public String getStnId() {
        return stnId;
    }

    public void setStnId(String stnId) {
        this.stnId = stnId;
    }

    public String getStnAlias() {
        return stnAlias;
    }

    public void setStnAlias(String stnAlias) {
        this.stnAlias = stnAlias;
    }

    public String getLgt() {
        return lgt;
    }

    public void setLgt(String lgt) {
        this.lgt = lgt;
    }

    public String getLtt() {
        return ltt;
    }

    public void setLtt(String ltt) {
        this.ltt = ltt;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public String getDirection() {
        return direction;
    }

    public void setDirection(String direction) {
        this.direction = direction;
    }

    public String getTurnDirection() {
        return turnDirection;
    }

    public void setTurnDirection(String turnDirection) {
        this.turnDirection = turnDirection;
    }

    public String getStnSn() {
        return stnSn;
    }

    public void setStnSn(String stnSn) {
        this.stnSn = stnSn;
    }

    public String getRelId() {
        return relId;
    }

    public void setRelId(String relId) {
        this.relId = relId;
    }

    public String getOpenOutside() {
        return openOutside;
    }

    public void setOpenOutside(String openOutside) {
        this.openOutside = openOutside;
    }

    public String getRiskFactor() {
        return riskFactor;
    }

    public void setRiskFactor(String riskFactor) {
        this.riskFactor = riskFactor;
    }

    public String getGaodeLgt() {
        return gaodeLgt;
    }

    /**
     * The fallback needs both fields to equal the exact string "0". gaodeLgt "0" with gaodeLtt "0"
     * returns lgt, but "0" paired with "31.2", "0.0" or null returns gaodeLgt unchanged. Testing
     * both keeps longitude and latitude from coming from two different coordinate sets.
     */
    public String getGaodeLgt2() {
        if ("0".equals(gaodeLgt) && "0".equals(gaodeLtt)) {
            return lgt;
        }
        return gaodeLgt;
    }

    public void setGaodeLgt(String gaodeLgt) {
        this.gaodeLgt = gaodeLgt;
    }

    public String getGaodeLtt() {
        return gaodeLtt;
    }

    /**
     * Uses the same two-field test as getGaodeLgt2, so both getters switch to lgt/ltt together. A
     * null gaodeLtt is returned as null because "0".equals(null) is false.
     */
    public String getGaodeLtt2() {
        if ("0".equals(gaodeLtt) && "0".equals( gaodeLgt)) {
            return ltt;
        }
        return gaodeLtt;
    }

    public void setGaodeLtt(String gaodeLtt) {
        this.gaodeLtt = gaodeLtt;
    }
}
