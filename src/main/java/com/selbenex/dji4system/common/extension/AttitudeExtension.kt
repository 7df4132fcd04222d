/*
 * Converts SDK flight-controller and gimbal attitudes into the shared Attitude model, passing yaw
 * through normalize360.
 */
package com.selbenex.dji4system.common.extension

import com.selbenex.pilotkit.model.math.deg
import com.selbenex.pilotkit.model.math.Attitude
import dji.common.flightcontroller.Attitude as FlightControllerAttitude
import dji.common.gimbal.Attitude as GimbalAttitude

fun FlightControllerAttitude.toAttitude() = Attitude(
    pitch = pitch, roll = roll, yaw = yaw.deg.normalize360().value
)

/**
 * Yaw comes from the caller's argument, not from the gimbal attitude itself.
 */
fun GimbalAttitude.toAttitude(yaw: Float) = Attitude(
    pitch = pitch, roll = roll, yaw = yaw.deg.normalize360().toFloat()
)
