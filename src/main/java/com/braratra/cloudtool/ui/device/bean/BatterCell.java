/*
 * A battery box summary with only num readable through a getter. name and temp_sensors are set by
 * the constructor or by a parser that writes fields directly.
 */
package com.braratra.cloudtool.ui.device.bean;

/**
 * 电池箱概要：名称、单体数量、温度传感器数量
 */
public class BatterCell {
    private String name;
    private int num;
    private int temp_sensors;

    public BatterCell() {
    }

    public BatterCell(String name, int num, int temp_sensors) {
        this.name = name;
        this.num = num;
        this.temp_sensors = temp_sensors;
    }

    public int getNum() {
        return num;
    }
}
