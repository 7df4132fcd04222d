/*
 * Maps integer IMU calibration step numbers 0 to 6 to constants; findEnum returns STEP0 for any
 * other number, so 7 reads as the first step.
 */
package com.ixteto.drone.sdk.vmodelx.manager.keyvalue.value.common.enums

enum class ImuCalibrationStepEnum(var value: Int) {
    STEP0(0),
    STEP1(1),
    STEP2(2),
    STEP3(3),
    STEP4(4),
    STEP5(5),
    STEP6(6)
    ;

    companion object {
        fun findEnum(value: Int): ImuCalibrationStepEnum {
            return values().find { it.value == value } ?: STEP0
        }
    }

}
