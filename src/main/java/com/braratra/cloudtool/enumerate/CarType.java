/*
 * Car categories, each mapped to a CAT-prefixed string code through getFlag(). Codes mostly follow
 * declaration order, but NEW_ENERGY_CAR_6 holds CAT00009 and NEW_ENERGY_CAR_7 holds CAT00008, so
 * find a constant by comparing flags, not by ordinal.
 */
package com.braratra.cloudtool.enumerate;

/**
 * 类名：车类型枚举类
 */

public enum CarType {

    /**
     * 传统车1
     */
    TRADITIONAL_CAR_1("CAT00001"),
    /**
     * 传统车2
     */
    TRADITIONAL_CAR_2("CAT00002"),
    /**
     * 新能源车1
     */
    NEW_ENERGY_CAR_1("CAT00003"),
    /**
     * 新能源车2
     */
    NEW_ENERGY_CAR_2("CAT00004"),

    NEW_ENERGY_CAR_3("CAT00005"),
    NEW_ENERGY_CAR_4("CAT00006"),
    NEW_ENERGY_CAR_5("CAT00007"),
    NEW_ENERGY_CAR_6("CAT00009"),
    NEW_ENERGY_CAR_7("CAT00008");

    private final String flag;

    /**
     * 构造
     *
     * @param flag
     */
    CarType(String flag) {
        this.flag = flag;
    }

    /**
     * 获取标识
     */
    public String getFlag() {
        return flag;
    }

}
