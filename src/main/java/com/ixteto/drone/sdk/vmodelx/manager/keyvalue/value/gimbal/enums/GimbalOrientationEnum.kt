/*
 * Maps float gimbal home orientation values to constants. findEnum needs an exact float match, so
 * a value that differs only by rounding falls back to FORWARD.
 */
package com.ixteto.drone.sdk.vmodelx.manager.keyvalue.value.gimbal.enums

/**
 * 相机的家方向
 */
enum class GimbalOrientationEnum(var value: Float) {
    DOWN(-1.5707964.toFloat()),
    DOWN_45((-0.7853982).toFloat()),
    FORWARD(0.0.toFloat());

    companion object {
        fun findEnum(value: Float): GimbalOrientationEnum {
            GimbalOrientationEnum.values().forEach {
                if (it.value == value) {
                    return it
                }
            }
            return FORWARD
        }
    }
}
