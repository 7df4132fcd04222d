/*
 * Holds a survey path's outputs: the lists start empty and can be filled in place, and the scalar
 * fields default to zero.
 */
package com.selbenex.pilotkit.model.flightplanning

data class SurveyPathResult(
    val flightPath: MutableList<Location> = mutableListOf(),
    val capturePoints: MutableList<Location> = mutableListOf(),
    val segmentCapturePoints: MutableList<List<Location>> = mutableListOf(),

    var polygon: List<Location> = listOf(),
    var time: Float = 0f,
    var angle: Float = 0f,
    var distance: Float = 0f,
    var flightLanes: Int = 0
)
