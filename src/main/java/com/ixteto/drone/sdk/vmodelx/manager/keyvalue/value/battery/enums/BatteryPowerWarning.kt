/*
 * Decodes battery power warning levels 0–3.
 */
package com.ixteto.drone.sdk.vmodelx.manager.keyvalue.value.battery.enums

/**
 * Document：电池电量警告枚举
 */
enum class BatteryPowerWarning(val value: Int) {

    NONE(0),
    LOW(1),
    SERIOUS(2),
    SMART(3),

    ;

    companion object {
        /**
         * Codes outside 0–3, such as 4 or -1, return NONE and cannot be told apart from a real 0.
         */
        fun findEnum(value: Int): BatteryPowerWarning {
            for (warning in values()) {
                if (warning.value == value) {
                    return warning
                }
            }
            return NONE
        }
    }
}
