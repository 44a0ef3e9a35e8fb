/*
 * One fault entry with number, subcode and name; the fields have no setters, so the three-argument
 * constructor sets them and the empty one leaves them null.
 */
package com.braratra.cloudtool.ui.device.bean;

/**
 * 一条故障：故障号、子码、名称
 */
public class Fault {
    private String number;
    private String subcode;
    private String name;

    public Fault() {
    }

    public Fault(String number, String subcode, String name) {
        this.number = number;
        this.subcode = subcode;
        this.name = name;
    }

    public String getNumber() {
        return number;
    }

    public String getSubcode() {
        return subcode;
    }

    public String getName() {
        return name;
    }
}
