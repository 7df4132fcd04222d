/*
 * Maps an Int event code to a constant; findEnum scans the constants and returns UNKNOWN for any
 * code other than 2305.
 */
package com.ixteto.drone.sdk.vmodelx.manager.keyvalue.value.common.enums

/**
 * describe : 事件类型
 */
enum class DroneEventEnum (var value:Int) {
    UNKNOWN(0),
    EVENT_CLICK_BATTERY_CONNECT_CONFIRM(2305),
    ;

    companion object {
        fun findEnum(value: Int): DroneEventEnum{
            DroneEventEnum.values().forEach {
                if (it.value == value){
                    return it
                }
            }
            return UNKNOWN
        }
    }
}
