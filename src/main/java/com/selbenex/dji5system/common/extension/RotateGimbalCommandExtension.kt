/*
 * Builds an SDK gimbal rotation request from a RotateGimbalCommand, copying the absolute flag and
 * each axis.
 */
package com.selbenex.dji5system.common.extension

import com.selbenex.pilotkit.model.sensor.gimbal.RotateGimbalCommand
import dji.sdk.keyvalue.value.gimbal.GimbalAngleRotation
import dji.sdk.keyvalue.value.gimbal.GimbalAngleRotationMode
import kotlin.ranges.coerceAtLeast
import kotlin.time.DurationUnit
import kotlin.time.toDuration

fun RotateGimbalCommand.toGimbalAngleRotation(): GimbalAngleRotation {
    return GimbalAngleRotation().apply {
        // The duration is floored at 100 ms and sent in seconds, so a 40 ms command yields 0.1.
        duration = time.coerceAtLeast(100.toDuration(DurationUnit.MILLISECONDS)).toDouble(DurationUnit.SECONDS)
        mode = if (absolute) GimbalAngleRotationMode.ABSOLUTE_ANGLE else GimbalAngleRotationMode.RELATIVE_ANGLE
        // For each axis, a null angle sets its ignored flag and sends 0.0 in its place.
        pitchIgnored = this@toGimbalAngleRotation.pitch == null
        pitch = this@toGimbalAngleRotation.pitch?.value ?: 0.0
        rollIgnored = this@toGimbalAngleRotation.roll == null
        roll = this@toGimbalAngleRotation.roll?.value ?: 0.0
        yawIgnored = this@toGimbalAngleRotation.yaw == null
        yaw = this@toGimbalAngleRotation.yaw?.value ?: 0.0
    }
}
