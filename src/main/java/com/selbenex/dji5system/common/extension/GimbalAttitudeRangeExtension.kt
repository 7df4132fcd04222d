package com.selbenex.dji5system.common.extension

import com.selbenex.pilotkit.model.math.AttitudeRange
import com.selbenex.pilotkit.model.math.deg
import dji.sdk.keyvalue.value.gimbal.GimbalAttitudeRange

/**
 * GimbalAttitudeRange Extensions
 */

internal fun GimbalAttitudeRange.toDegrees(): AttitudeRange = AttitudeRange(
    pitch = pitch.min.deg..pitch.max.deg,
    roll = roll.min.deg..roll.max.deg,
    yaw = yaw.min.deg..yaw.max.deg,
)
