/*
 * Maps integer gimbal calibration state codes to constants; findEnum returns UNKNOWN for any code
 * without a matching entry, such as 7.
 */
package com.ixteto.drone.sdk.vmodelx.manager.keyvalue.value.common.enums

enum class GimbalCalState(val value: Int) {
    ORIGIN(0),
    INVALID(1),
    NORMAL(2),
    UNKNOWN(3)
    ;

    companion object {
        fun findEnum(value: Int): GimbalCalState {
            return values().find { it.value == value } ?: UNKNOWN
        }
    }
}
