package com.selbenex.pilotkit.model.hub.dsr.command

import com.selbenex.pilotkit.model.math.Point2d

/**
 * Asks the camera to center on a point of the video frame, x and y as fractions 0..1.
 */
data class CenterCommand(
    val x: Double,
    val y: Double
) {
    fun toPointD() = Point2d(x, y)
}
