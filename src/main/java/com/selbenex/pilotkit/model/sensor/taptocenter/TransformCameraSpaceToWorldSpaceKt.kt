/*
 * Rotates a camera-space direction into world space: it reorders the axes so the camera's z
 * becomes world x, then applies the pitch and yaw from the given attitude.
 */
package com.selbenex.pilotkit.model.sensor.taptocenter

import com.selbenex.pilotkit.model.math.Attitude2d
import com.selbenex.pilotkit.model.math.Matrix33d
import com.selbenex.pilotkit.model.math.Vector3d
import com.selbenex.pilotkit.model.math.times
import kotlin.math.cos
import kotlin.math.sin

/**
 * Rotates CameraSpace into world space using the provided [currentCameraAttitude].
 */
fun transformCameraSpaceToWorldSpace(
    cameraSpace: Vector3d,
    currentCameraAttitude: Attitude2d
): Vector3d {
    val yaw = currentCameraAttitude.yaw.toRadians().value
    val pitch = currentCameraAttitude.pitch.toRadians().value
    val rotationYawMatrix = Matrix33d(
        cos(yaw), -sin(yaw), 0.0,
        sin(yaw), cos(yaw), 0.0,
        0.0, 0.0, 1.0
    )

    // Pitch turns about the y axis; for pitch 30° and yaw 0, the direction (1, 0, 0) becomes about
    // (0.866, 0, 0.5).
    val rotationPitchYMatrix = Matrix33d(
        cos(pitch), 0.0, -sin(pitch),
        0.0, 1.0, 0.0,
        sin(pitch), 0.0, cos(pitch)
    )

    // The right-hand matrix acts first, so pitch is applied before yaw.
    val rotationMatrix = rotationYawMatrix * rotationPitchYMatrix

    // With this reordering, the image centre (0, 0, 1) maps to (1, 0, 0) before rotation.
    val newVector = Vector3d(x = cameraSpace.z, y = cameraSpace.x, z = cameraSpace.y)

    return rotationMatrix * newVector
}
