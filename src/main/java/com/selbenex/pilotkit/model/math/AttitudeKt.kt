/*
 * Compares Attitude values within a tolerance, drops roll to get an Attitude2d, and subtracts one
 * Attitude2d from another with each angle normalized.
 */
@file:JvmName("AttitudeKt")

package com.selbenex.pilotkit.model.math

import kotlin.math.abs

fun Attitude?.nearTo(other: Attitude?, tolerance: Float): Boolean {
    // The same reference, including both null, counts as near.
    if (this === other) {
        return true
    }

    if (this == null || other == null) {
        return false
    }

    // The bound is strict: a difference equal to tolerance fails, and NaN never passes.
    return abs(pitch - other.pitch) < tolerance
            && abs(roll - other.roll) < tolerance
            && abs(yaw - other.yaw) < tolerance
}

fun Attitude.ignoreRoll(): Attitude2d = Attitude2d(pitch.deg, yaw.deg)

infix fun Attitude2d.relativeTo(other: Attitude2d): Attitude2d {
    return Attitude2d(
        pitch = (pitch - other.pitch).normalizePlusMinus180(),
        yaw = (yaw - other.yaw).normalizePlusMinus180()
    )
}

/**
 * Any NaN component makes this false.
 */
val Attitude.isFinite get() = (abs(pitch) <= Float.MAX_VALUE && abs(roll) <= Float.MAX_VALUE && abs(yaw) <= Float.MAX_VALUE)
