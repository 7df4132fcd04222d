/*
 * Represents a straight segment between two Point2d values. The slope and intercept of the line
 * through start and end are computed by update(), which init calls once; they are not recomputed
 * when read. intersection relies on those cached values and on the endpoints, while getPointOnLine
 * and length use only the endpoints.
 */
package com.selbenex.pilotkit.model.flightplanning

import com.selbenex.pilotkit.model.math.Point2d
import kotlin.math.atan2
import kotlin.math.cos
import kotlin.math.max
import kotlin.math.min
import kotlin.math.sin
import kotlin.math.sqrt

open class LineSegment(
    val start: Point2d,
    val end: Point2d
) {
    var slope: Double = 0.0
        private set
    var intercept: Double = 0.0
        private set

    /**
     * distance runs from start toward end and is not clamped. With (0,0) to (3,4), 5 gives (3,4)
     * and 10 gives (6,8).
     */
    fun getPointOnLine(distance: Double): Point2d {
        val angle = atan2(end.y - start.y, end.x - start.x)

        return Point2d(start.x + distance * cos(angle), start.y + distance * sin(angle))
    }

    val length: Double
        get() {
            val dX = end.x - start.x
            val dY = end.y - start.y
            return sqrt(dX * dX + dY * dY)
        }

    /**
     * Gives y on the unbounded line, not limited to the segment's x range.
     */
    fun getValue(x: Double): Double = (slope * x) + intercept

    fun intersection(line: LineSegment): Point2d? {
        // Equal slopes give null even when collinear segments overlap.
        if (slope == line.slope) return null

        when {
            // This segment is vertical, so its x must lie in the other segment's x range and the
            // other line's y there in this segment's y range.
            slope.isInfinite() -> {
                val minX = min(line.start.x, line.end.x)
                val maxX = max(line.start.x, line.end.x)

                if (minX <= start.x && start.x <= maxX) {
                    val minY = min(start.y, end.y)
                    val maxY = max(start.y, end.y)
                    val cx = start.x
                    val cy = line.getValue(start.x)

                    if (minY <= cy && cy <= maxY) {
                        return Point2d(cx, cy)
                    }
                }
            }
            line.slope.isInfinite() -> {
                val minX = min(start.x, end.x)
                val maxX = max(start.x, end.x)

                if (minX <= line.start.x && line.start.x <= maxX) {
                    val minY = min(line.start.y, line.end.y)
                    val maxY = max(line.start.y, line.end.y)

                    val cx = line.start.x
                    val cy = getValue(line.start.x)

                    if (minY <= cy && cy <= maxY) {
                        return Point2d(cx, cy)
                    }
                }
            }
            else -> {
                // Example: (0,0)-(2,2) has slope 1 and intercept 0, and (0,2)-(2,0) has slope -1
                // and intercept 2. iX = (0-2)/(-1-1) = 1, which lies in both x ranges, giving
                // (1,1).
                val iX = (intercept - line.intercept) / (line.slope - slope)

                val minX = min(start.x, end.x)
                val maxX = max(start.x, end.x)

                // The bounds are inclusive, so segments that touch at an endpoint count as
                // crossing.
                if (minX <= iX && iX <= maxX) {
                    val minX2 = min(line.start.x, line.end.x)
                    val maxX2 = max(line.start.x, line.end.x)

                    if (minX2 <= iX && iX <= maxX2) {
                        return Point2d(iX, getValue(iX))
                    }
                }
            }
        }

        return null
    }

    fun update() {
        slope = calculateSlope(start, end)
        intercept = calculateIntercept(
            slope,
            start
        )
    }

    companion object {
        /**
         * Double division, so equal x values give infinity instead of throwing.
         */
        fun calculateSlope(
            point1: Point2d,
            point2: Point2d
        ): Double = (point2.y - point1.y) / (point2.x - point1.x)

        fun calculateIntercept(
            slope: Double,
            point: Point2d
        ): Double = point.y - (point.x * slope)
    }

    init {
        update()
    }
}
