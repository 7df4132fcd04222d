/*
 * Converts remote-controller stick readings into scaled joystick positions, or returns null if
 * either stick reading is missing.
 */
package com.selbenex.dji4system.common.extension

import android.graphics.PointF

import com.selbenex.pilotkit.model.device.JoysticksState

import dji.common.remotecontroller.HardwareState

/**
 * Raw stick positions are divided by this, so a raw 660 becomes 1.0 and -330 becomes -0.5.
 */
private const val STICKS_FACTOR = 660F

internal fun HardwareState.toJoysticksState(): JoysticksState? {
    // Each `?: return null` leaves the whole function before a JoysticksState is built.
    return JoysticksState(
        leftThumbStick = leftStick
            ?.let { PointF(it.horizontalPosition / STICKS_FACTOR, it.verticalPosition / STICKS_FACTOR) }
            ?: return null,
        rightThumbStick = rightStick
            ?.let { PointF(it.horizontalPosition / STICKS_FACTOR, it.verticalPosition / STICKS_FACTOR) }
            ?: return null
    )
}
