/*
 * Mutable command for vertical speed, pitch, roll and yaw. zero() gives an all-still command, and
 * limitHorizontalSpeed clamps pitch and roll in place.
 */
package com.selbenex.pilotkit.model.hub.dsr.command

data class MoveCommand(var verticalSpeed: Double, var pitch: Double, var roll: Double, var yaw: Double) {

    companion object {
        fun zero(): MoveCommand {
            return MoveCommand(0.0, 0.0, 0.0, 0.0)
        }
    }

    fun limitHorizontalSpeed(max: Double) {
        // Clamps to the range from -max to max. With max 2, pitch 3 becomes 2 and pitch -5 becomes
        // -2.
        pitch = if (pitch > 0) Math.min(pitch, max) else Math.max(pitch, -1 * max)
        roll = if (roll > 0) Math.min(roll, max) else Math.max(roll, -1 * max)
    }
}
