package com.braratra.cloudtool.constants

/**
 * 车辆绑定采集任务状态
 */
object CollectState {

    /**
     * 采集中
     */
    const val COLLECTING = "UPIF0017"

    /**
     * 已采集
     */
    const val COLLECTED = "UPIF0001"
}
