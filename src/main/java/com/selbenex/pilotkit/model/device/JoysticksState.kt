/*
 * Holds one snapshot of both thumbsticks plus optional gimbal and zoom stick positions.
 */
package com.selbenex.pilotkit.model.device

import android.graphics.PointF

data class JoysticksState(
    val leftThumbStick: PointF,
    val rightThumbStick: PointF,
    val gimbalStickY: Float? = null,
    val zoomStickY: Float? = null
)
