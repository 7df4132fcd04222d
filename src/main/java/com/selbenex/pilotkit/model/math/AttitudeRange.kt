/*
 * Holds a closed Degrees range for each of pitch, roll and yaw.
 */
package com.selbenex.pilotkit.model.math

data class AttitudeRange(
    val pitch: ClosedRange<Degrees>,
    val roll: ClosedRange<Degrees>,
    val yaw: ClosedRange<Degrees>,
)
