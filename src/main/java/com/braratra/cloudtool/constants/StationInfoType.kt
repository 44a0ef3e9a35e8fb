/*
 * Holds the string codes that classify lines and stations: line types (LIC and LIT prefixes),
 * station attributes (STTP), risk levels (RISK) and attribute sub-types (RRTP). Each value is a
 * compile-time constant, so it is inlined where used and compared as a plain string.
 */
package com.braratra.cloudtool.constants

/**
 * Stateless holder; its members are reached as StationInfoType.NAME without an instance.
 */
object StationInfoType{
    /**
     * 线路类型-上下行
     */
    const val LINE_TYPE_UP_DOWN = "LIC00001"

    /**
     * 线路类型-环线
     */
    const val LINE_TYPE_RING = "LIC00002"

    /**
     * 线路类型-上行
     */
    const val LINE_TYPE_UP = "LIT00001"

    /**
     * 线路类型-下行
     */
    const val LINE_TYPE_DOWN = "LIT00002"

    /**
     * STTP attribute codes are not numbered in declaration order, so match on the constant and
     * never on its position or numeric suffix.
     */
    const val ATTR_START = "STTP0010"

    const val ATTR_STREET = "STTP0011"

    const val ATTR_PARK = "STTP0007"

    const val ATTR_FICTITIOUS = "STTP0002"

    /**
     * 风险等级-高
     */
    const val RISK_HIGHT = "RISK0001"

    /**
     * 风险等级-中
     */
    const val RISK_MIDDLE = "RISK0002"

    /**
     * 风险等级-低
     */
    const val RISK_LOW = "RISK0003"

    /**
     * 急弯
     */
    const val ATTR_CURVE = "STTP0005"

    /**
     * 人行横道
     */
    const val ATTR_CROSSWALK = "STTP0003"

    /**
     * Start is ATTR_START (STTP0010) and end is ATTR_END (STTP0009); their suffixes do not follow
     * start-before-end order.
     */
    const val ATTR_END = "STTP0009"

    const val ATTR_HALFWAY = "STTP0008"

    /**
     * 语音播报
     */
    const val ATTR_VOICE = "STTP0006"

    /**
     * 隧道
     */
    const val ATTR_TUNNEL = "STTP0004"

    /**
     * 无信号区
     */
    const val ATTR_NO_SIGNAL = "STTP0014"

    /**
     * 事故多发
     */
    const val ATTR_ACCIDENT = "STTP0015"

    /**
     * Same STTP family as the other attribute codes; it is separate from the RRTP sub-type codes
     * below.
     */
    const val ATTR_TRAFFIC = "STTP0016"

    /**
     * 密集路口
     */
    const val ATTR_DENSE = "STTP0017"

    const val ATTR_CONGESTION = "STTP0012"

    /**
     * Last STTP code here; the RRTP values that follow carry sub-types named after the curve,
     * crosswalk, tunnel and voice attributes.
     */
    const val ATTR_FAST = "STTP0013"


    /**
     * 弯道-右
     */
    const val CURVE_RIGHT = "RRTP0009"

    /**
     * 弯道-左
     */
    const val CURVE_LEFT = "RRTP0008"

    /**
     * 人行横道-十字交叉口
     */
    const val CROSSWALK_INTERSECTION = "RRTP0001"

    /**
     * 人行横道-有灯
     */
    const val CROSSWALK_LIGHT = "RRTP0002"

    /**
     * 人行横道-人行横道
     */
    const val CROSSWALK_CROSSWALK = "RRTP0003"

    /**
     * 隧道-起点
     */
    const val TUNNEL_START = "RRTP0010"

    /**
     * 隧道-终点
     */
    const val TUNNEL_END = "RRTP0011"

    /**
     * 语音播报-弯道
     */
    const val VOICE_CORNER = "RRTP0004"

    /**
     * 语音播报-人行横道
     */
    const val VOICE_CROSSWALK = "RRTP0005"

    /**
     * 语音播报-信号灯
     */
    const val VOICE_LIGHT = "RRTP0006"

    /**
     * 语音播报-路口
     */
    const val VOICE_INTERSECTION = "RRTP0007"
}
