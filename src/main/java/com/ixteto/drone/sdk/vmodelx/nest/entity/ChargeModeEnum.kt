/*
 * Maps integer charge-mode codes to named constants, with UNKNOWN (-1) as the fallback.
 */
package com.ixteto.drone.sdk.vmodelx.nest.entity

enum class ChargeModeEnum(var value :Int) {
    UNKNOWN(-1),
    INIT(0),
    NORMAL(1),
    MISSION(2),
    UAV_RELEASE(3),
    MANUAL_STOP(4),
    DRONE_TURN_OFF_ING(5),
    DRONE_TURN_OFF_END(6),
    DRONE_TURN_OFF_FAILED(7);

    companion object{
        /**
         * Linear scan of values(): findEnum(3) gives UAV_RELEASE, and findEnum(9) gives UNKNOWN.
         */
        fun findEnum(value: Int): ChargeModeEnum {
            values().forEach {ChargeMode ->
                if(ChargeMode.value == value){
                    return ChargeMode
                }
            }
            return UNKNOWN
        }
    }
}
