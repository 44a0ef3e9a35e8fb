/*
 * Holds one track point as doubles, with getters that substitute the raw lgt or ltt when the
 * matching gaode value is 0, which is also the default for an unset field.
 */
package com.braratra.cloudtool.bean;

public class TrackBean {

    private double lgt;//项目原始数据lgt
    private double ltt;

    private String direction;

    private double gaodeLgt;//高德坐标的经度
    private double gaodeLtt;//高德坐标的纬度

    public double getLgt() {
        return lgt;
    }

    public void setLgt(double lgt) {
        this.lgt = lgt;
    }

    public double getLtt() {
        return ltt;
    }

    public void setLtt(double ltt) {
        this.ltt = ltt;
    }

    public String getDirection() {
        return direction;
    }

    public void setDirection(String direction) {
        this.direction = direction;
    }

    public double getGaodeLgt() {
        return gaodeLgt;
    }

    /**
     * Falls back per axis, unlike StationInfo, which tests both fields. With gaodeLgt 0 and
     * gaodeLtt 31.2 the pair read is (lgt, 31.2); -0.0 also compares equal to 0.
     */
    public double getGaodeLgt2() {
        if (gaodeLgt == 0) {
            return lgt;
        }
        return gaodeLgt;
    }

    public void setGaodeLgt(double gaodeLgt) {
        this.gaodeLgt = gaodeLgt;
    }

    public double getGaodeLtt() {
        return gaodeLtt;
    }

    public double getGaodeLtt2() {
        if (gaodeLtt == 0) {
            return ltt;
        }
        return gaodeLtt;
    }

    public void setGaodeLtt(double gaodeLtt) {
        this.gaodeLtt = gaodeLtt;
    }

}
