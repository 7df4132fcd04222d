/*
 * Maps nineteen exposure compensation steps from -3.0 to +3.0 onto constants, and resolves a Float
 * reading back to one of them.
 */
package com.ixteto.drone.sdk.vmodelx.module.camera.bean

enum class ExposureExposureCompensationEnum(val value: Double) {
    //-3.0，-2.7，-2.3，-2.0，-1.7，-1.3，-1.0，-0.7，-0.3，0.0，+0.3，+0.7，+1.0，+1.3，+1.7，+2.0，+2.3，+2.7，+3.0
    N30(-3.0),
    N27(-2.7),
    N23(-2.3),
    N20(-2.0),
    N17(-1.7),
    N13(-1.3),
    N10(-1.0),
    N07(-0.7),
    N03(-0.3),
    N00(0.0),
    P03(0.3),
    P07(0.7),
    P10(1.0),
    P13(1.3),
    P17(1.7),
    P20(2.0),
    P23(2.3),
    P27(2.7),
    P30(3.0);

    companion object {
        /**
         * Scans the constants in declaration order and returns the first one within 0.0005 of
         * value. The tolerance absorbs the Float-to-Double widening: 0.7F widens to about
         * 0.69999999 but still yields P07. A value with no close step, such as 0.5, returns N30,
         * which is the lowest step and not the nearest one.
         */
        fun find(value: Float): ExposureExposureCompensationEnum {
            for (eece in values()) {
                if (Math.abs(eece.value - value) < 0.0005F) return eece
            }
            return N30
        }
    }
}
