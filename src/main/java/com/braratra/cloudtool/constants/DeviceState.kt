package com.braratra.cloudtool.constants

/**
 * 设备在线状态
 */
object DeviceState {

    /**
     * 未安装
     */
    const val NO_INSTALL = "10"

    /**
     * 离线
     */
    const val OFFLINE = "15"

    /**
     * 在线
     */
    const val ONLINE = "20"
}
