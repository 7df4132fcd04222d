/*
 * Models one gimbal rotation request, either absolute or relative, with optional pitch, roll and
 * yaw in degrees plus timing and tuning values. A relative command turns zero angles into null
 * when it is built. coerceInRange returns a command whose angles fit an AttitudeRange. It converts
 * relative steps to absolute targets only when the current attitude lies outside a range buffered
 * by the step. toAbsoluteAttitude resolves the command's angles against a current Attitude.
 */
package com.selbenex.pilotkit.model.sensor.gimbal

import com.selbenex.pilotkit.model.math.Attitude
import com.selbenex.pilotkit.model.math.AttitudeRange
import com.selbenex.pilotkit.model.math.Degrees
import com.selbenex.pilotkit.model.math.buffer
import com.selbenex.pilotkit.model.math.deg
import kotlin.time.Duration
import kotlin.time.DurationUnit
import kotlin.time.toDuration

class RotateGimbalCommand(
    val absolute: Boolean, // false -> relative
    pitch: Degrees? = null,
    roll: Degrees? = null,
    yaw: Degrees? = null,
    val time: Duration = 0.toDuration(DurationUnit.SECONDS),
    val absoluteSmoothingFactor: Int = 1,
    val limitRangeBuffer: Int = 1,
) {
    /**
     * In a relative command a zero step changes nothing, so it becomes null; in an absolute
     * command zero is a real target and is kept.
     */
    val yaw: Degrees? = if (yaw != null && !absolute && yaw.value == 0.0) null else yaw
    val roll: Degrees? = if (roll != null && !absolute && roll.value == 0.0) null else roll
    val pitch: Degrees? = if (pitch != null && !absolute && pitch.value == 0.0) null else pitch

    fun coerceInRange(attitude: Attitude, range: AttitudeRange): RotateGimbalCommand {
        // Absolute angles are only clamped to their ranges, and null angles stay null.
        return if (absolute) {
            RotateGimbalCommand(
                absolute = true,
                pitch = pitch?.coerceIn(range.pitch),
                roll = roll?.coerceIn(range.roll),
                yaw = yaw?.coerceIn(range.yaw),
                time = time,
                absoluteSmoothingFactor = absoluteSmoothingFactor,
                limitRangeBuffer = limitRangeBuffer,
            )
        } else {
            // Each relative axis goes through AbsoluteAngle, which tests the current attitude
            // against the range buffered by that step.
            val pitch = AbsoluteAngle(pitch, attitude.pitch.deg, range.pitch)
            val roll = AbsoluteAngle(roll, attitude.roll.deg, range.roll)
            val yaw = AbsoluteAngle(yaw, attitude.yaw.deg, range.yaw)
            // If every axis is null or already within its buffered range, the relative command is
            // returned as it is, with no clamping.
            if (!pitch.isNecessary && !roll.isNecessary && !yaw.isNecessary) {
                this
            } else {
                // Otherwise the result is absolute, and an axis that was null stays null, so
                // toAbsoluteAttitude keeps its current value.
                RotateGimbalCommand(
                    absolute = true,
                    pitch = pitch.absolute?.coerceIn(range.pitch),
                    roll = roll.absolute?.coerceIn(range.roll),
                    yaw = yaw.absolute?.coerceIn(range.yaw),
                    time = time,
                    absoluteSmoothingFactor = absoluteSmoothingFactor,
                    limitRangeBuffer = limitRangeBuffer,
                )
            }
        }
    }

    /**
     * A null axis keeps the current attitude value in both modes, while relative steps are added.
     * For example, a relative pitch of 5 on an attitude pitch of 10 gives 15.
     */
    fun toAbsoluteAttitude(attitude: Attitude): Attitude {
        val pitch = if (absolute) (pitch?.toFloat() ?: attitude.pitch) else (pitch?.toFloat() ?: 0f) + attitude.pitch
        val roll = if (absolute) (roll?.toFloat() ?: attitude.roll) else (roll?.toFloat() ?: 0f) + attitude.roll
        val yaw = if (absolute) (yaw?.toFloat() ?: attitude.yaw) else (yaw?.toFloat() ?: 0f) + attitude.yaw
        return Attitude(pitch, roll, yaw)
    }

    /**
     * Resolves one axis of a relative command. It is inner so that it can read the command's
     * limitRangeBuffer and absoluteSmoothingFactor.
     */
    private inner class AbsoluteAngle(
        relative: Degrees?,
        attitude: Degrees,
        range: ClosedRange<Degrees>,
    ) {
        val absolute: Degrees?
        val isNecessary: Boolean

        init {
            // A missing step needs no conversion and never forces the command to become absolute.
            if (relative == null) {
                absolute = null
                isNecessary = false
            } else {
                // The buffer is the step multiplied by limitRangeBuffer, so with the default of 1
                // it equals the step.
                val buffer = relative * limitRangeBuffer
                val isInRange = range.buffer(buffer).contains(attitude)
                isNecessary = !isInRange
                // Outside the buffered range the relative step is scaled by the smoothing factor.
                val smoothing = if (isInRange) 1 else absoluteSmoothingFactor
                // For example, take a step of 3 at an attitude of 10. Inside the buffered range
                // this gives 13. Outside it, with absoluteSmoothingFactor 2, it gives 16, which
                // coerceInRange then clamps.
                absolute = relative * smoothing + attitude
            }
        }
    }
}
