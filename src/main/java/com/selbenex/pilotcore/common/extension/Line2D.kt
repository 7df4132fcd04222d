/*
 * Computes the crossing point of two line segments as an integer Point, or null when they do not
 * cross.
 */
package com.selbenex.pilotcore.common.extension

import android.graphics.Point
import kotlin.math.absoluteValue

data class Line2D(val start: Point, val end: Point) {
    fun findIntersection(other: Line2D): Point? {
        val x1 = start.x.toDouble()
        val y1 = start.y.toDouble()
        val x2 = end.x.toDouble()
        val y2 = end.y.toDouble()
        val x3 = other.start.x.toDouble()
        val y3 = other.start.y.toDouble()
        val x4 = other.end.x.toDouble()
        val y4 = other.end.y.toDouble()

        val d = (x1 - x2) * (y3 - y4) - (y1 - y2) * (x3 - x4)
        // A zero determinant means the segments are parallel or collinear, so there is no single
        // crossing.
        if (d.absoluteValue == 0.0) {
            return null
        }

        val t = ((x1 - x3) * (y3 - y4) - (y1 - y3) * (x3 - x4)) / d
        // t and u are positions along this segment and the other one, and both must lie strictly
        // inside (0, 1), so touching at an endpoint returns null. Example: (0,0)-(10,0) against
        // (5,-5)-(5,5) gives d=100, t=0.5, u=0.5 and the point (5,0).
        if (t > 0.0 && t < 1.0) {
            val u = -((x1 - x2) * (y1 - y3) - (y1 - y2) * (x1 - x3)) / d
            if (u > 0.0 && u < 1.0) {
                val nearX = x1 + t * (x2 - x1)
                val nearY = y1 + t * (y2 - y1)
                return Point(nearX.toInt(), nearY.toInt())
            }
        }

        return null
    }
}
