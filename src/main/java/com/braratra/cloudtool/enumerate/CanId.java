/*
 * Maps each CAN message type to a two-character string code, kept as a String so the leading zero
 * of "07" survives. Codes are not consecutive (07, 11, 12, 15, 18), so match on getFlag(), not
 * ordinal.
 */
package com.braratra.cloudtool.enumerate;

/**
 * 类名：can类型枚举类
 */

public enum CanId {

    /**
     * dashboard
     */
    CMD_DASHBOARD("07"),
    /**
     * battery
     */
    CMD_BATTERY("11"),
    /**
     * electricmachine
     */
    CMD_ELECTRICMACHINE("12"),
    /**
     * capacitor
     */
    CMD_CAPACITOR("15"),
    /**
     * engine
     */
    CMD_ENGINE("18");

    private final String flag;

    /**
     * 构造
     *
     * @param flag
     */
    CanId(String flag) {
        this.flag = flag;
    }

    /**
     * 获取标识
     */
    public String getFlag() {
        return flag;
    }

}
