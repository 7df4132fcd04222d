package com.selbenex.pilotkit.model.sensor.taptocenter

import com.selbenex.pilotkit.model.math.Attitude2d
import com.selbenex.pilotkit.model.math.Point2d
import com.selbenex.pilotkit.model.math.deg
import org.junit.Assert.assertEquals
import org.junit.Test

/**
 * Tap to center: the gimbal turn that brings a tapped image point to the middle of the frame.
 */
class TapToCenterTest {

    private val fov = FieldOfView(horizontal = 90.deg, vertical = 60.deg)

    @Test
    fun centreOfTheImageNeedsNoTurn() {
        val turn = relativeAttitudeToImagePoint(fov, Point2d(0.5, 0.5), Attitude2d(pitch = (-30).deg, yaw = 0.deg))

        assertEquals(0.0, turn.pitch.value, 1e-9)
        assertEquals(0.0, turn.yaw.value, 1e-9)

        // The same holds with the gimbal turned as well as tilted.
        val turned = relativeAttitudeToImagePoint(fov, Point2d(0.5, 0.5), Attitude2d(pitch = (-30).deg, yaw = 90.deg))
        assertEquals(0.0, turned.pitch.value, 1e-9)
        assertEquals(0.0, turned.yaw.value, 1e-9)
    }

    @Test
    fun edgesOfTheImageTurnByHalfTheFieldOfView() {
        val level = Attitude2d(pitch = 0.deg, yaw = 0.deg)

        val right = relativeAttitudeToImagePoint(fov, Point2d(1.0, 0.5), level)
        assertEquals(45.0, right.yaw.value, 1e-9)
        assertEquals(0.0, right.pitch.value, 1e-9)

        // Image y grows downward, so the top edge tilts the gimbal up.
        val top = relativeAttitudeToImagePoint(fov, Point2d(0.5, 0.0), level)
        assertEquals(30.0, top.pitch.value, 1e-9)
        assertEquals(0.0, top.yaw.value, 1e-9)
    }

    @Test
    fun diagonalFieldOfViewSplitsByTheImageSides() {
        val split = fieldOfView(Point2d(4.0, 3.0), 90.deg, 1f)
        assertEquals(77.32, split.horizontal.value, 0.01)
        assertEquals(61.93, split.vertical.value, 0.01)

        // Zoom narrows both angles.
        assertEquals(43.60, fieldOfView(Point2d(4.0, 3.0), 90.deg, 2f).horizontal.value, 0.01)
    }
}
