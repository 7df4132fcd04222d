/*
 * Holds the focal length and zoom factor limits for hybrid zoom; every field defaults to zero.
 */
package com.selbenex.pilotkit.model.sensor.camera

data class HybridZoomConfig(
    val maxHybridFocalLength: Int = 0,
    val minHybridFocalLength: Int = 0,
    val maxOpticalFocalLength: Int = 0,
    val focalLengthStep: Int = 0,
    val maxHybridZoomFactor: Float = 0f,
    val minHybridZoomFactor: Float = 0f
)
