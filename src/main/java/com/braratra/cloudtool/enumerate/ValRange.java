/*
 * Integer bounds for gauge values, paired as NAME_MIN and NAME_MAX constants read through
 * getFlag(). In every pair min is below max, and TOTAL_VOLTAGE is the only range reaching below
 * zero (-500 to 500). Bounds are whole numbers, so OIL_PRESSURE spans only 0 to 1.
 */
package com.braratra.cloudtool.enumerate;

/**
 * 类名：取值范围枚举类
 */
public enum ValRange {
    /**
     * 电压
     */
    BATTERY_VOLTAGE_MIN(0),
    BATTERY_VOLTAGE_MAX(60),
    /**
     * 油压
     */
    OIL_PRESSURE_MIN(0),
    OIL_PRESSURE_MAX(1),

    TOTAL_ELEC_CURRENT_MIN(0),
    TOTAL_ELEC_CURRENT_MAX(1000),
    /**
     * 总电压
     */
    TOTAL_VOLTAGE_MIN(-500),
    TOTAL_VOLTAGE_MAX(500),
    /**
     * 百分比
     */
    PERCENT_MIN(0),
    PERCENT_MAX(100),
    /**
     * 温度
     */
    TEMPERATURE_MIN(0),
    TEMPERATURE_MAX(100),

    CAR_SPEED_MIN(0),
    CAR_SPEED_MAX(120),

    ROTA_SPEED_MIN(0),
    ROTA_SPEED_MAX(3000);

    private final int flag;

    /**
     * 构造
     *
     * @param flag 状态标识
     */
    ValRange(int flag) {
        this.flag = flag;
    }

    /**
     * 获取标识
     */
    public int getFlag() {
        return flag;
    }

}
