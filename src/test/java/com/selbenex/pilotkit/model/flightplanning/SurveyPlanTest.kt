package com.selbenex.pilotkit.model.flightplanning

import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/**
 * A survey plan over a square area: lanes, path points and photo positions.
 */
@RunWith(RobolectricTestRunner::class)
class SurveyPlanTest {

    // Degrees of latitude per meter in the builder's projection.
    private val degreesPerMeter = 180.0 / Math.PI / BoundaryBuilder.EarthRadius

    private val side = 90 * degreesPerMeter
    private val square = listOf(Location(0.0, 0.0), Location(0.0, side), Location(side, side), Location(side, 0.0))

    private fun config(takePhotos: Boolean) = SurveyPathConfiguration(
        allowAngleChange = false, altitude = 50f, speed = 5f, angle = 90f, captureDistance = 20f, gsd = 1f,
        hasPerpendicular = false, pathWidth = 25f, polygon = square, startLocation = null, endLocation = null,
        sideOverlapPercent = 70, frontOverlapPercent = 80, verticalDistance = 0f, horizontalDistance = 0f,
        hasUserAngle = true, userAngle = 90f, takePhotos = takePhotos
    )

    @Test
    fun eastWestSurveyFliesFourLanesWithPhotosAlongEachPass() {
        val plan = SurveyPathBuilder().buildPath(config(takePhotos = true))

        // 90 m of area in 25 m lanes gives four passes joined by three turns.
        assertEquals(4, plan.flightLanes)
        assertEquals(8, plan.flightPath.size)
        // A heading of 90 flies east-west, so a pass keeps its latitude.
        assertEquals(plan.flightPath[0].latitude, plan.flightPath[1].latitude, 1e-12)
        assertTrue(plan.flightPath[1].longitude > plan.flightPath[0].longitude)
        // The turn moves one lane width north.
        assertEquals(25.0, plan.flightPath[1].distanceTo(plan.flightPath[2]).toDouble(), 0.5)
        // A pass overshoots the area by the capture distance at both ends, 130 m, so it holds six
        // photos 20 m apart.
        assertEquals(24, plan.capturePoints.size)
        assertEquals(8, plan.segmentCapturePoints.size)
    }

    @Test
    fun withoutPhotosThePathStaysButNoCapturePoints() {
        val plan = SurveyPathBuilder().buildPath(config(takePhotos = false))

        assertEquals(8, plan.flightPath.size)
        assertTrue(plan.capturePoints.isEmpty())
        assertTrue(plan.segmentCapturePoints.all { it.isEmpty() })
    }
}
