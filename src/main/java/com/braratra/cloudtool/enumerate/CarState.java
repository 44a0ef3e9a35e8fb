/*
 * Three car states, each carrying an int flag equal to its ordinal (0, 1, 2), so flags and
 * declaration order must change together to stay aligned.
 */
package com.braratra.cloudtool.enumerate;

/**
 * 类名：车状态枚举类
 */

public enum CarState {

    /**
     * CAR_STATUS_1
     */
    CAR_STATUS_1(0),
    /**
     * CAR_STATUS_2
     */
    CAR_STATUS_2(1),
    /**
     * CAR_STATUS_3
     */
    CAR_STATUS_3(2);

    private final int flag;

    /**
     * 构造
     *
     * @param flag
     */
    CarState(int flag) {
        this.flag = flag;
    }

    /**
     * 获取标识
     */
    public int getFlag() {
        return flag;
    }

}
