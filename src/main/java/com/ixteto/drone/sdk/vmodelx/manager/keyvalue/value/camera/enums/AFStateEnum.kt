/*
 * Maps integer codes to focus states through findEnum, a linear scan over values().
 */
package com.ixteto.drone.sdk.vmodelx.manager.keyvalue.value.camera.enums

/**
 * @desc 对焦状态
 */
enum class AFStateEnum(val value: Int) {
    FOCUS_START(0x00),// Focus onset
    FOCUSING(0x01),  // Focusing
    FOCUS_COMPLETE(0x02);// Focus complete

    companion object {
        fun findEnum(value: Int): AFStateEnum {
            for (afse in values()) {
                if (afse.value == value) {
                    return afse
                }
            }
            // An unmatched code such as 5 falls back to FOCUS_START, since there is no UNKNOWN
            // constant.
            return FOCUS_START
        }
    }
}
