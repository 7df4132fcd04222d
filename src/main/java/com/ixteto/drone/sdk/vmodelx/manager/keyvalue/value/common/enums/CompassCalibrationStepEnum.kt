/*
 * Orders compass calibration stages as alternating steps and rotations coded 0 to 6, with each
 * rotation directly after its step.
 */
package com.ixteto.drone.sdk.vmodelx.manager.keyvalue.value.common.enums

/**
 * 罗盘校准四个步骤
 */
enum class CompassCalibrationStepEnum(var value: Int) {
    STEP0(0),
    STEP1(1),
    ROTATE1(2),
    STEP2(3),
    ROTATE2(4),
    STEP3(5),
    ROTATE3(6);

    companion object {
        fun findEnum(value: Int): CompassCalibrationStepEnum {
            for (type in values()) {
                if (type.value == value) {
                    return type
                }
            }
            // With no UNKNOWN constant, an unlisted code such as 7 or -1 falls back to STEP0, the
            // same result as a real code 0.
            return STEP0
        }
    }
}
