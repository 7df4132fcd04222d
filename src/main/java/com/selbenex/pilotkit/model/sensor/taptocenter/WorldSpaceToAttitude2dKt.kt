/*
 * Converts a world-space direction back to a pitch and yaw in degrees.
 */
package com.selbenex.pilotkit.model.sensor.taptocenter

import com.selbenex.pilotkit.model.math.Attitude2d
import com.selbenex.pilotkit.model.math.Vector3d
import com.selbenex.pilotkit.model.math.rad
import kotlin.math.asin
import kotlin.math.atan2

/**
 * Pitch is asin of z over distance(), and yaw is atan2(y, x); for example, (1, 1, 0) gives pitch
 * 0° and yaw 45°.
 */
fun worldSpaceToAttitude2d(worldSpace: Vector3d): Attitude2d = Attitude2d(
    pitch = (asin(worldSpace.z / worldSpace.distance()).rad).toDegrees(),
    yaw = (atan2(worldSpace.y, worldSpace.x).rad).toDegrees()
)
