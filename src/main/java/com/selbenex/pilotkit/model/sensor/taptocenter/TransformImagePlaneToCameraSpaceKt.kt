package com.selbenex.pilotkit.model.sensor.taptocenter

import com.selbenex.pilotkit.model.math.Point2d
import com.selbenex.pilotkit.model.math.Vector3d
import kotlin.math.tan

/**
 * Maps the normalized [imagePoint] into camera space using the [fieldOfView].
 */
fun transformImagePlaneToCameraSpace(
    imagePoint: Point2d,
    fieldOfView: FieldOfView
): Vector3d {
    val tFov = tan(fieldOfView.horizontal.toRadians().value / 2)
    val ifov = tan(fieldOfView.vertical.toRadians().value / 2)

    // imagePoint is expected in 0..1. The point (0.5, 0.5) maps to (0, 0, 1), and the edges map to
    // ±tan(fov/2). y is negated so a larger image y points lower.
    return Vector3d(
        x = tFov * (imagePoint.x * 2 / 1.0 - 1.0),
        y = -(imagePoint.y * 2 / 1.0 - 1.0) * ifov,
        // The image plane lies at unit distance from the camera.
        z = 1.0,
    )
}
