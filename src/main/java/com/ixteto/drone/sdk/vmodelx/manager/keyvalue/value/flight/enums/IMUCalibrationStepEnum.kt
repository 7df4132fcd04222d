/*
 * Maps integer codes 0 to 9 onto calibration steps and outcomes; findEnum scans values() for the
 * first matching code.
 */
package com.ixteto.drone.sdk.vmodelx.manager.keyvalue.value.flight.enums

enum class IMUCalibrationStepEnum(var value: Int) {
    NONE(0),
    STEP1(1),
    STEP2(2),
    STEP3(3),
    STEP4(4),
    STEP5(5),
    STEP6(6),
    SUCCESS(7),
    FAILED(8),
    UNKNOWN(9)
    ;

    companion object {
        fun findEnum(value: Int): IMUCalibrationStepEnum {
            for (e in values()) {
                if (e.value == value) return e
            }

            // Unmatched codes, such as 10 or -1, return NONE rather than UNKNOWN(9).
            return NONE
        }
    }

}
