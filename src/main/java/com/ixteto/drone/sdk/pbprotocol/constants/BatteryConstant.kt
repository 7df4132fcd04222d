/*
 * Holds battery message keys; the discharge-day and discharge-count keys hold "BatteryStatus" and
 * "BatteryWarning", not their own names.
 */
package com.ixteto.drone.sdk.pbprotocol.constants

object BatteryConstant {
    /**
     * 电池连续未放电天数通知
     */
    const val BATTERY_DISCHARGE_DAY_MSG = "BatteryStatus"

    /**
     * 电池连续未放电次数通知
     */
    const val BATTERY_DISCHARGE_COUNT_MSG = "BatteryWarning"

    //获取电池保护状态
    const val BATTERY_PROTECTION_MSG = "BATTERY_PROTECTION_MSG"
}
