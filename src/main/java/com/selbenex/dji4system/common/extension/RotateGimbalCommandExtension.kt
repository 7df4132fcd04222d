/*
 * Builds a gimbal Rotation from a command. The absolute flag picks the angle mode, and axes left
 * null are never set on the builder.
 */
package com.selbenex.dji4system.common.extension

import com.selbenex.pilotkit.model.sensor.gimbal.RotateGimbalCommand
import dji.common.gimbal.Rotation
import dji.common.gimbal.RotationMode

fun RotateGimbalCommand.toRotation(): Rotation {
    val builder = Rotation.Builder()
    builder.mode(if (absolute) RotationMode.ABSOLUTE_ANGLE else RotationMode.RELATIVE_ANGLE)
    pitch?.let { builder.pitch(it.toFloat()) }
    roll?.let { builder.roll(it.toFloat()) }
    yaw?.let { builder.yaw(it.toFloat()) }
    return builder.build()
}
