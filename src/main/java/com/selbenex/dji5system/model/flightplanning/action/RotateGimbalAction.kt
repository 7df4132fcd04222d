/*
 * Describes a gimbal rotation step in a flight plan, run through the gimbalRotate actuator. Each
 * axis angle and the rotation time has its own enable flag, and the companion invoke covers the
 * common pitch-only case.
 */
package com.selbenex.dji5system.model.flightplanning.action

data class RotateGimbalAction(
    val rotateMode: GimbalRotateMode,
    val headingYawBase: GimbalHeadingYawBase,
    val pitchRotateEnable: Boolean,
    val pitchRotateAngle: Float,
    val rollRotateEnable: Boolean,
    val rollRotateAngle: Float,
    val yawRotateEnable: Boolean,
    val yawRotateAngle: Int,
    val rotateTimeEnable: Boolean,
    val rotateTime: Float
) : Dji5Action {
    companion object {
        /**
         * Builds an absolute, aircraft-based pitch-only rotation. For example, angle -90 gives
         * pitchRotateAngle -90f, with roll, yaw and timing disabled and set to zero.
         */
        operator fun invoke(angle: Int) = RotateGimbalAction(
            rotateMode = GimbalRotateMode.AbsoluteAngle,
            headingYawBase = GimbalHeadingYawBase.Aircraft,
            pitchRotateEnable = true,
            pitchRotateAngle = angle.toFloat(),
            rollRotateEnable = false,
            rollRotateAngle = 0f,
            yawRotateEnable = false,
            yawRotateAngle = 0,
            rotateTimeEnable = false,
            rotateTime = 0f
        )
    }

    override val actuatorFunc = "gimbalRotate"
}
