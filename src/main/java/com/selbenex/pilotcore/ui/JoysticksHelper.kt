package com.selbenex.pilotcore.ui

import android.graphics.PointF
import android.view.InputDevice
import android.view.MotionEvent

import com.selbenex.pilotkit.common.utility.JoysticksIdentifier
import com.selbenex.pilotkit.model.device.JoysticksState
import com.selbenex.pilotkit.model.device.KeyEventListener

import kotlin.math.abs

/**
 * Converts the provided [event] into a [JoysticksState] to pass to the [keyEventListeners].
 */
fun processJoystickInput(
    event: MotionEvent,
    historyPos: Int,
    keyEventListeners: Collection<KeyEventListener>,
) {
    val device = event.device
    val identifier = JoysticksIdentifier.from(device)
    // read all axes; the hat axes are the fallback for the left stick
    var leftX = event.getCenteredAxis(device, MotionEvent.AXIS_X, historyPos)
    // The hat is read only when the stick reads zero, whether centered or without a range, so an
    // off-center stick takes priority.
    if (leftX == 0f) leftX = event.getCenteredAxis(device, MotionEvent.AXIS_HAT_X, historyPos)
    var leftY = event.getCenteredAxis(device, MotionEvent.AXIS_Y, historyPos)
    if (leftY == 0f) leftY = event.getCenteredAxis(device, MotionEvent.AXIS_HAT_Y, historyPos)
    var rightX = event.getCenteredAxis(device, MotionEvent.AXIS_Z, historyPos)
    val rotationX = event.getCenteredAxis(device, MotionEvent.AXIS_RX, historyPos)
    var rightY = event.getCenteredAxis(device, MotionEvent.AXIS_RZ, historyPos)
    val rotationY = event.getCenteredAxis(device, MotionEvent.AXIS_RY, historyPos)
    val wheel = event.getCenteredAxis(device, MotionEvent.AXIS_WHEEL, historyPos)
    val leftTrigger = event.getCenteredAxis(device, MotionEvent.AXIS_LTRIGGER, historyPos)
    val rightTrigger = event.getCenteredAxis(device, MotionEvent.AXIS_RTRIGGER, historyPos)
    // RX is the default dial. Some controller mappings below replace it.
    var dial = rotationX
    var secondaryDial: Float? = null
    when (identifier) {
        // Left stick turns 90°: raw (0.5, 0) becomes (0, -0.5). The right stick takes Y from Z and
        // X from negated RX, and the dial comes from RY.
        JoysticksIdentifier.VantageVision2 -> {
            val x = leftX
            leftX = leftY
            leftY = -x
            rightY = rightX
            rightX = -rotationX
            dial = rotationY
        }
        // The sticks swap sides, and both Y values are negated.
        JoysticksIdentifier.Herelink -> {
            val x = leftX
            val y = leftY
            leftX = rightX
            leftY = -rightY
            rightX = x
            rightY = -y
            dial = wheel
        }
        JoysticksIdentifier.FreeFlyPilotPro -> {
            secondaryDial = rotationY
        }
        JoysticksIdentifier.SonyPS5DualSense,
        JoysticksIdentifier.RazerKishiV3,
        JoysticksIdentifier.Unknown -> {
            // Android reports pushing up as negative Y, so negating makes up positive. The dial is
            // the trigger difference: L 0.8, R 0.3 gives 0.5.
            leftY = -leftY
            rightY = -rightY
            dial = (leftTrigger - rightTrigger).coerceIn(-1f, 1f)
        }
    }
    // secondaryDial stays null except on FreeFlyPilotPro.
    val newState = JoysticksState(PointF(leftX, leftY), PointF(rightX, rightY), dial, secondaryDial)
    keyEventListeners.forEach { listener -> listener.onJoysticksStateUpdated(newState) }
}

/**
 * Reads the [axis] value at [historyPos] (the current value when negative),
 * returning 0 when the value lies within the device's flat range.
 */
private fun MotionEvent.getCenteredAxis(
    device: InputDevice,
    axis: Int,
    historyPos: Int,
): Float {
    // A null range means the device has no such axis for this source, which reads as 0.
    val range = device.getMotionRange(axis, source)
    if (range != null) {
        // without history, event value is most current value
        val value = if (historyPos < 0) getAxisValue(axis) else getHistoricalAxisValue(axis, historyPos)
        // values within the flat range count as centered
        if (abs(value) > range.flat) return value
    }
    return 0f
}
