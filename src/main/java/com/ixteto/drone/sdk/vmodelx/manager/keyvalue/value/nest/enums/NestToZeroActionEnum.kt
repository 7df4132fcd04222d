/*
 * Maps an integer return-to-zero action code for the cabin, positioning rod or charging rod to its
 * enum constant.
 */
package com.ixteto.drone.sdk.vmodelx.manager.keyvalue.value.nest.enums

/**
 * 基站 归零 舱体、定位杆、充电杆
 */
enum class NestToZeroActionEnum(var value: Int) {
    NEST_TO_ZERO_ACTION_UNKNOWN(0x00),
    CABIN_TO_ZERO(0x01),
    POSTION_ROD_TO_ZERO(0x02),
    CHARGE_ROD_TO_ZERO(0x03),
    ;

    companion object {
        fun findEnum(value: Int): NestToZeroActionEnum {
            values().forEach {
                if (it.value == value) {
                    return it
                }
            }
            // Any code besides 0x01–0x03, for example 0x04, returns the unknown action instead of
            // throwing.
            return NEST_TO_ZERO_ACTION_UNKNOWN
        }
    }
}
