/*
 * Five dashboard types whose int flags 0 to 4 equal their ordinals, so getFlag() and ordinal()
 * agree for each constant.
 */
package com.braratra.cloudtool.enumerate;

/**
 * 类名：仪表盘类型枚举类
 */

public enum DashboardType {

    DASHBOARD_TYPE_1(0),
    DASHBOARD_TYPE_2(1),
    DASHBOARD_TYPE_3(2),
    DASHBOARD_TYPE_4(3),

    DASHBOARD_TYPE_5(4);

    private final int flag;

    /**
     * 构造
     *
     * @param flag
     */
    DashboardType(int flag) {
        this.flag = flag;
    }

    /**
     * 获取标识
     */
    public int getFlag() {
        return flag;
    }

}
