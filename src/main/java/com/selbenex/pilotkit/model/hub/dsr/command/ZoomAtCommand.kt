/*
 * Carries x and y coordinates with an integer hybridFocalLength, and declares no JSON mapping.
 */
package com.selbenex.pilotkit.model.hub.dsr.command

data class ZoomAtCommand(
    val x: Double,
    val y: Double,
    val hybridFocalLength: Int
)
