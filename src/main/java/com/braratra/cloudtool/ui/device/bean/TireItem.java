/*
 * Groups one tire's name with four Item values read and written through plain accessors; nothing
 * in the class ties a slot to a reading, so the order in the class note is kept by whoever fills
 * it.
 */
package com.braratra.cloudtool.ui.device.bean;

/**
 * 一个轮胎：名称和四项数据（信号、状态、温度、压力）
 */
public class TireItem {
    private String name;
    private Item item1;
    private Item item2;
    private Item item3;
    private Item item4;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public Item getItem1() {
        return item1;
    }

    public void setItem1(Item item1) {
        this.item1 = item1;
    }

    public Item getItem2() {
        return item2;
    }

    public void setItem2(Item item2) {
        this.item2 = item2;
    }

    public Item getItem3() {
        return item3;
    }

    public void setItem3(Item item3) {
        this.item3 = item3;
    }

    public Item getItem4() {
        return item4;
    }

    public void setItem4(Item item4) {
        this.item4 = item4;
    }
}
