/*
 * Holds battery data in two separate groups: a battery box's summary figures (box index,
 * temperature sensor count, highest and lowest cell voltage, highest temperature and temperature
 * difference) and a single cell's index, voltage and temperature kept as strings. Each constructor
 * that takes arguments fills only one group and leaves the other at its defaults.
 */
package com.braratra.cloudtool.ui.device.bean;

public class Cell {
    private int box_idx;//电池箱编号
    private int temp_sensors;//电池箱温度传感器数量
    /**
     * Boxed, so this and the next two Integer fields stay null until the six-argument constructor
     * or their setter runs.
     */
    private Integer voltage_max;//电芯最大电压
    private Integer voltage_min;//电芯最小电压
    private Integer temp_max;//最高电芯温度
    /**
     * Also boxed; stays null until set, like the three fields above.
     */
    private Integer temp_diff;

    public Cell() {
    }

    /**
     * Sets only the string fields; box_idx and temp_sensors stay 0 and the Integer summary fields
     * stay null.
     */
    public Cell(String idx, String voltage, String temperature) {
        this.idx = idx;
        this.voltage = voltage;
        this.temperature = temperature;
    }

    /**
     * Sets only the box summary; idx, voltage and temperature stay null, and the int arguments are
     * boxed into the Integer fields.
     */
    public Cell(int box_idx, int temp_sensors, int voltage_max, int voltage_min, int temp_max, int temp_diff) {
        this.box_idx = box_idx;
        this.temp_sensors = temp_sensors;
        this.voltage_max = voltage_max;
        this.voltage_min = voltage_min;
        this.temp_max = temp_max;
        this.temp_diff = temp_diff;
    }

    private String idx;

    private String voltage;

    private String temperature;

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

    public String getTemperature() {
        return temperature;
    }

    public void setTemperature(String temperature) {
        this.temperature = temperature;
    }

    public int getBox_idx() {
        return box_idx;
    }

    public void setBox_idx(int box_idx) {
        this.box_idx = box_idx;
    }

    public int getTemp_sensors() {
        return temp_sensors;
    }

    public void setTemp_sensors(int temp_sensors) {
        this.temp_sensors = temp_sensors;
    }

    /**
     * May return null; assigning the result to an int unboxes it and throws NullPointerException,
     * and the same holds for the other Integer getters.
     */
    public Integer getVoltage_max() {
        return voltage_max;
    }

    public void setVoltage_max(int voltage_max) {
        this.voltage_max = voltage_max;
    }

    public Integer getVoltage_min() {
        return voltage_min;
    }

    public void setVoltage_min(int voltage_min) {
        this.voltage_min = voltage_min;
    }

    public Integer getTemp_max() {
        return temp_max;
    }

    public void setTemp_max(int temp_max) {
        this.temp_max = temp_max;
    }

    public Integer getTemp_diff() {
        return temp_diff;
    }

    public void setTemp_diff(int temp_diff) {
        this.temp_diff = temp_diff;
    }
}
