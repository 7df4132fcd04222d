/*
 * Maps an integer calibration-direction code to its enum constant by scanning the constants in
 * declaration order.
 */
package com.ixteto.drone.sdk.vmodelx.manager.keyvalue.value.nest.enums

/**
 * 基站 标校 - 方向
 * 0x00:未知方向
 * 0x01:正向
 * 0x02:反向
 */
enum class NestCalibrationDirectionEnum(var value: Int) {
    NEST_CALIBRATION_DIRECTION_UNKNOWN(0x00),
    NEST_CALIBRATION_DIRECTION_POSITIVE(0x01),
    NEST_CALIBRATION_DIRECTION_REVERSE(0x02),
    ;

    companion object {
        fun findEnum(value: Int): NestCalibrationDirectionEnum {
            values().forEach {
                if (it.value == value) {
                    return it
                }
            }
            // Any code other than 0x01 or 0x02, including 0x00 and values such as 0x03, resolves
            // to the unknown direction.
            return NEST_CALIBRATION_DIRECTION_UNKNOWN
        }
    }
}
