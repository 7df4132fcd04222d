package com.selbenex.pilotkit.model.sensor.taptocenter

import com.selbenex.pilotkit.model.math.Degrees
import com.selbenex.pilotkit.model.math.Point2d
import com.selbenex.pilotkit.model.math.rad
import kotlin.math.atan
import kotlin.math.hypot
import kotlin.math.tan

/**
 * Calculates the [FieldOfView.horizontal] and [FieldOfView.vertical] components for the diagonal
 * field of view.
 *
 * @param imageSize - the size of the image, preferably high resolution.
 * @param diagonalFieldOfView - the angle in degrees for the whole diagonal field of view.
 * @param zoomFactor - this allows to apply a zoom factor to the image.
 */
fun fieldOfView(imageSize: Point2d, diagonalFieldOfView: Degrees, zoomFactor: Float): FieldOfView {
    // A zero-size image gives a zero diagonal, and the angles become NaN.
    val diagonal = hypot(imageSize.x, imageSize.y).toFloat()
    val rad = diagonalFieldOfView.toRadians().value
    // The tangent of the half angle is split between the axes in proportion to each side over the
    // diagonal.
    val tanFoV = tan(rad / 2)
    // For a 4x3 image at 90° diagonal and zoom 1: 2*atan(4/5) ≈ 77.3° horizontal and 2*atan(3/5) ≈
    // 61.9° vertical. Zoom 2 gives 2*atan(0.4) ≈ 43.6° horizontally.
    val horizontal = ((atan(imageSize.x / diagonal * tanFoV / zoomFactor) * 2).rad)
        .toDegrees()
    val vertical = ((atan(imageSize.y / diagonal * tanFoV / zoomFactor) * 2).rad)
        .toDegrees()
    return FieldOfView(horizontal, vertical)
}

/**
 * Calculates the [FieldOfView.horizontal] and [FieldOfView.vertical] components from the
 * horizontal field of view.
 *
 * @param imageSize - the size of the image, preferably high resolution.
 * @param horizontalFieldOfView - the angle in degrees for the horizontal field of view.
 * @param zoomFactor - this allows to apply a zoom factor to the image.
 */
fun fieldOfViewFromHorizontal(
    imageSize: Point2d,
    horizontalFieldOfView: Degrees,
    zoomFactor: Float
): FieldOfView {
    val rad = horizontalFieldOfView.toRadians().value
    val tanFoV = tan(rad / 2)
    // Zoom divides the half-angle tangent, so 90° at zoom 2 gives 2*atan(0.5) ≈ 53.1°.
    val horizontal = ((atan(tanFoV / zoomFactor) * 2).rad).toDegrees()
    // The vertical tangent is the horizontal one scaled by height/width. For example, 90° on 16x9
    // gives 2*atan(0.5625) ≈ 58.7°.
    val vertical = ((atan(tanFoV / imageSize.x * imageSize.y / zoomFactor) * 2)
        .rad).toDegrees()
    return FieldOfView(horizontal, vertical)
}
