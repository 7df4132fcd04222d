package com.selbenex.pilotkit.model.flightplanning

import com.selbenex.pilotkit.model.math.Point2d
import org.junit.Assert.assertEquals
import org.junit.Test

/**
 * The survey lawnmower pattern: passes over the area in strips, joined by turns.
 */
class FlightPathTest {

    private val square = listOf(Point2d(0.0, 0.0), Point2d(100.0, 0.0), Point2d(100.0, 100.0), Point2d(0.0, 100.0))

    @Test
    fun squareAtZeroDegreesIsFourPassesAlternatingDirectionJoinedByTurns() {
        val segments = FlightPath(square).buildFlightPath(segmentWidth = 25f, angle = 0f, captureDistance = 10f)

        assertEquals(
            listOf(SegmentType.Pass, SegmentType.Turn, SegmentType.Pass, SegmentType.Turn, SegmentType.Pass, SegmentType.Turn, SegmentType.Pass),
            segments.map { it.type }
        )
        // Each pass flies the centre line of its strip and overshoots the area by the capture
        // distance on both ends; every other pass flies back.
        assertPoint(Point2d(-10.0, 12.5), segments[0].start)
        assertPoint(Point2d(110.0, 12.5), segments[0].end)
        assertPoint(Point2d(110.0, 37.5), segments[2].start)
        assertPoint(Point2d(-10.0, 37.5), segments[2].end)
        assertPoint(Point2d(110.0, 87.5), segments[6].start)
        // A turn runs from where one pass ends to where the next begins.
        assertPoint(segments[0].end, segments[1].start)
        assertPoint(segments[2].start, segments[1].end)
    }

    @Test
    fun angleTurnsThePassesWithTheArea() {
        val segments = FlightPath(square).buildFlightPath(segmentWidth = 25f, angle = 90f, captureDistance = 0f)
        val passes = segments.filter { it.type == SegmentType.Pass }

        assertEquals(4, passes.size)
        passes.forEach { assertEquals(it.start.x, it.end.x, 1e-9) }
        assertEquals(listOf(12.5, 37.5, 62.5, 87.5), passes.map { it.start.x }.sorted().map { Math.round(it * 10) / 10.0 })
    }

    @Test
    fun narrowAreaStripStillGetsOnePass() {
        val strip = listOf(Point2d(0.0, 0.0), Point2d(50.0, 0.0), Point2d(50.0, 10.0), Point2d(0.0, 10.0))

        val segments = FlightPath(strip).buildFlightPath(segmentWidth = 25f, angle = 0f, captureDistance = 0f)

        assertEquals(1, segments.size)
        assertEquals(50.0, segments[0].length, 1e-9)
    }

    @Test
    fun flightTimeIsEachSegmentAtItsSpeedPlusTheHoverTime() {
        val path = FlightPath(square)
        val pass = PassFlightSegment(Point2d(0.0, 0.0), Point2d(150.0, 0.0))

        // 150 m at the pass speed of 15 m/s takes 10 s, and the hover adds the turn time of 3 s.
        assertEquals(13.0, path.getFlightTime(listOf(pass), null, null).totalTime, 1e-9)
    }

    private fun assertPoint(expected: Point2d, actual: Point2d) {
        assertEquals(expected.x, actual.x, 1e-9)
        assertEquals(expected.y, actual.y, 1e-9)
    }
}
