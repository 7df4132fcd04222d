/*
 * Plans a back-and-forth sweep over a polygon area and estimates how long flying it takes.
 * buildFlightPath rotates the boundary by the negative angle and then shifts it so its smallest x
 * and y become zero. It cuts the result into horizontal strips segmentWidth apart, turns each
 * strip into one pass, and joins consecutive passes with turn segments. Every point is then mapped
 * back through the two stored transforms. Those transform fields are written during each build, so
 * inverseTransform depends on rotate and offsetBoundary having already run in the same call.
 */
package com.selbenex.pilotkit.model.flightplanning

import com.selbenex.pilotkit.model.math.Point2d

class FlightPath(private val boundary: List<Point2d>) {
    /**
     * Pass speed; getFlightTime divides segment lengths by it, so it must be non-zero.
     */
    var segmentSpeed = 15.0
    var turnSpeed = 3.0
    /**
     * Seconds added once for every segment, turns included, in getFlightTime.
     */
    var turnTime = 3.0
    private var translateTransform: TranslateTransform? = null
    private var rotateTransform: RotateTransform? = null
    /**
     * Strips start at y=0 and continue while their bottom is below max.y. For example, max.y 25
     * with width 10 gives strips at 0, 10 and 20, so 3 passes and 2 turns. A width of zero or less
     * never ends the loop.
     */
    fun buildFlightPath(
        segmentWidth: Float,
        angle: Float,
        captureDistance: Float
    ): List<FlightSegment> {
        val result: ArrayList<FlightSegment> = ArrayList()
        var startTurnPoint: Point2d? = null
        var segmentPosY = 0.0

        var dir = true
        // Must run before inverseTransform because it sets both transform fields.
        val transboundary = buildTransformedBoundary(angle)
        val boundarySegs = buildBoundarySegments(transboundary)
        val max = getBoundaryMax(transboundary);
        while (segmentPosY < max.y) {
            val segment = getPassEndpoints(
                boundarySegs,
                segmentPosY,
                segmentWidth.toDouble(),
                max.x,
                captureDistance.toDouble(),
                dir
            )
            if (startTurnPoint != null) {
                // Each turn runs from the previous pass's end to the start of this pass.
                result.add(TurnFlightSegment(startTurnPoint, segment.start))
            }
            result.add(segment)
            startTurnPoint = segment.end
            dir = !dir
            segmentPosY += segmentWidth
        }
        return inverseTransform(result)
    }

    /**
     * A segment of length 30 at speed 15 adds 2 + 3 = 5 seconds. An empty list returns FlightTimes
     * as constructed.
     */
    fun getFlightTime(
        segments: List<FlightSegment>, start: Point2d?,
        end: Point2d?
    ): FlightTimes {
        val times = FlightTimes()
        if (segments.isNotEmpty()) {
            var prevSegment = segments.first()
            if (start != null) {
                val startSegment = LineSegment(start, prevSegment.start)
                times.totalTime += startSegment.length / speedOf(SegmentType.Pass)
                // At this point totalTime holds only the leg from start, so only that leg is
                // counted here.
                times.startEndPointTime += times.totalTime
            }

            for (seg in segments) {
                times.totalTime += seg.length / speedOf(seg.type)
                // add hover time
                times.totalTime += turnTime
            }
            if (end != null) {
                val lastSeg = segments.last()
                val startSegment = LineSegment(lastSeg.end, end)
                val endSegmentTime = startSegment.length / speedOf(SegmentType.Pass)
                times.totalTime += endSegmentTime
                times.startEndPointTime += endSegmentTime
            } else if (start != null) {
                // return back home
                val lastSeg = segments.last()
                val startSegment = LineSegment(lastSeg.end, start)
                val segmentTime = startSegment.length / speedOf(SegmentType.Pass)
                times.totalTime += segmentTime
                times.startEndPointTime += segmentTime

            }
        }
        return times
    }

    /**
     * The last point is joined back to the first to close the polygon. An empty boundary gives no
     * segments.
     */
    private fun buildBoundarySegments(boundary: List<Point2d>): List<LineSegment> {
        var prevPoint: Point2d? = null
        val segments = ArrayList<LineSegment>()
        for (p in boundary) {
            if (prevPoint != null) {
                segments.add(LineSegment(prevPoint, p))
            }
            prevPoint = p
        }
        if (prevPoint != null) {
            segments.add(LineSegment(prevPoint, boundary[0]))
        }
        return segments
    }

    private fun buildTransformedBoundary(angle: Float): List<Point2d> {
        val rotated = rotate(boundary, angle)
        return offsetBoundary(rotated)
    }


    /**
     * An empty boundary throws at boundary[0].
     */
    private fun getBoundaryMax(boundary: List<Point2d>): Point2d {
        var xmax = boundary[0].x
        var ymax = boundary[0].y
        for (p in boundary) {
            if (p.x > xmax) {
                xmax = p.x
            }
            if (p.y > ymax) {
                ymax = p.y
            }

        }
        return Point2d(xmax, ymax)
    }

    /**
     * Passes the pass line's x-range to passline: strip edges crossing its top or bottom line and
     * boundary vertices inside the strip rectangle.
     */
    private fun getPassEndpoints(
        boundary: List<LineSegment>,
        segmentY: Double,
        segmentWidth: Double,
        boundaryMaxX: Double,
        offset: Double,
        dir: Boolean
    ): FlightSegment {
        val topSegmentLine =
            LineSegment(Point2d(0.0, segmentY + segmentWidth), Point2d(boundaryMaxX, segmentY + segmentWidth))
        val bottomSegmentLine =
            LineSegment(Point2d(0.0, segmentY), Point2d(boundaryMaxX, segmentY))
        val segmentRect = Rectangle(bottomSegmentLine.start, topSegmentLine.end)
        val passline = MinMax()
        passline.min = boundaryMaxX
        passline.max = 0.0
        for (bseg in boundary) {
            bseg.intersection(topSegmentLine)?.let { p ->
                passline.update(p.x)
            }
            bseg.intersection(bottomSegmentLine)?.let { p ->
                passline.update(p.x)
            }
            if (segmentRect.contains(bseg.start)) {
                passline.update(bseg.start.x)
            }
            if (segmentRect.contains(bseg.end)) {
                passline.update(bseg.end.x)
            }

        }
        // The pass flies along the middle of the strip and is extended by offset at both ends. For
        // example, strip 0..10 with min 4, max 20 and offset 2 gives (2,5) to (22,5) when dir is
        // true.
        val y0 = segmentY + segmentWidth / 2
        val p0 = Point2d(passline.min - offset, y0)
        val p1 = Point2d(passline.max + offset, y0)
        return if (dir) PassFlightSegment(p0, p1) else PassFlightSegment(p1, p0)
    }

    /**
     * Undoes the translation first and then the rotation, reversing the order applied by
     * buildTransformedBoundary. Each segment keeps its type.
     */
    private fun inverseTransform(segments: List<FlightSegment>): List<FlightSegment> {
        val transformed = ArrayList<FlightSegment>(segments.size)
        for (segment in segments) {
            val start = rotateTransform!!.inverseTransform(translateTransform!!.inverseTransform(segment.start))
            val end = rotateTransform!!.inverseTransform(translateTransform!!.inverseTransform(segment.end))
            val transformedSegment = when (segment.type) {
                SegmentType.Pass -> PassFlightSegment(start, end)
                SegmentType.Turn -> TurnFlightSegment(start, end)
            }
            transformed.add(transformedSegment)
        }
        return transformed
    }


    private fun offsetBoundary(boundary: List<Point2d>): List<Point2d> {
        val xs = ArrayList<Double>()
        val ys = ArrayList<Double>()
        for (point in boundary) {
            xs.add(point.x)
            ys.add(point.y)
        }

        // Throws on an empty boundary.
        val xmin = xs.minOrNull()!!
        val ymin = ys.minOrNull()!!
        translateTransform = TranslateTransform(-xmin, -ymin)
        val transformed = ArrayList<Point2d>(boundary.size)
        for (point in boundary) {
            transformed.add(translateTransform!!.transform(point))

        }
        return transformed

    }

    private fun rotate(boundary: List<Point2d>, angle: Float): List<Point2d> {
        // Stores the transform so inverseTransform can undo it later.
        rotateTransform = RotateTransform(-angle)
        val transformed = ArrayList<Point2d>(boundary.size)
        for (point in boundary) {
            transformed.add(rotateTransform!!.transform(point))
        }
        return transformed
    }

    private fun speedOf(segType: SegmentType): Double {
        return when (segType) {
            SegmentType.Pass -> segmentSpeed
            SegmentType.Turn -> turnSpeed
        }
    }

}
