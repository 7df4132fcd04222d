/*
 * Bundles the inputs for planning a survey path in one data class, so equality, hashing and copy
 * all come from these constructor fields.
 */
package com.selbenex.pilotkit.model.flightplanning

/**
 * Only angle is a var, so it alone can be reassigned after construction; startLocation and
 * endLocation may be null.
 */
data class SurveyPathConfiguration(
        val allowAngleChange: Boolean,
        val altitude: Float,
        val speed: Float,
        var angle: Float,
        val captureDistance: Float,
        val gsd: Float,
        val hasPerpendicular: Boolean,
        val pathWidth: Float,
        val polygon: List<Location>,
        val startLocation: Location?,
        val endLocation: Location?,

        // Overlap settings
        val sideOverlapPercent: Int,
        val frontOverlapPercent: Int,

        val verticalDistance: Float,
        val horizontalDistance: Float,

        // User specific settings
        val hasUserAngle: Boolean,
        val userAngle: Float,
        val takePhotos: Boolean
)
