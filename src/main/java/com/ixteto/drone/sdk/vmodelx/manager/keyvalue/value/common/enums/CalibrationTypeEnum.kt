/*
 * Names calibration kinds by integer code: IMU 1, compass 2, gimbal angle 3; findEnum maps 0 and
 * any unlisted code, such as 4, to UNKNOWN.
 */
package com.ixteto.drone.sdk.vmodelx.manager.keyvalue.value.common.enums

enum class CalibrationTypeEnum(var value: Int) {

    UNKNOWN(0),

    IMU(1),
    COMPASS(2),
    GIMBAL_ANGLE(3);

    companion object {
        fun findEnum(value: Int): CalibrationTypeEnum {
            for (type in values()) {
                if (type.value == value) {
                    return type
                }
            }
            return UNKNOWN
        }
    }
}
