/*
 * Plain holder for one ranked cell entry: its index, voltage, box number and box index as strings,
 * plus an int temperature.
 */
package com.braratra.cloudtool.ui.device.bean;

public class CellRank {

    /**
     * Leaves temperature at 0; call setTemperature afterwards when a value is needed.
     */
    public CellRank(String idx, String voltage, String box_num, String box_idx) {
        this.idx = idx;
        this.voltage = voltage;
        this.box_num = box_num;
        this.box_idx = box_idx;
    }

    public CellRank() {

    }

    private String idx;
    private String voltage;
    private String box_num;
    private String box_idx;
    /**
     * Primitive, so an entry that was never given a temperature reads as 0 rather than null.
     */
    private int temperature;

    public String getIdx() {
        return idx;
    }

    public void setIdx(String idx) {
        this.idx = idx;
    }

    public String getVoltage() {
        return voltage;
    }

    public void setVoltage(String voltage) {
        this.voltage = voltage;
    }

    public String getBox_num() {
        return box_num;
    }

    public void setBox_num(String box_num) {
        this.box_num = box_num;
    }

    public String getBox_idx() {
        return box_idx;
    }

    public void setBox_idx(String box_idx) {
        this.box_idx = box_idx;
    }

    public int getTemperature() {
        return temperature;
    }

    public void setTemperature(int temperature) {
        this.temperature = temperature;
    }
}
