/*
 * Finds where the segment from the rectangle's center to toPoint crosses the rectangle's border
 * after each side is moved inward by inset. Returns null when toPoint lies inside that shrunken
 * rectangle.
 */
package com.selbenex.pilotcore.common.extension

import android.graphics.Point
import android.graphics.Rect

fun Rect.findIntersectFromCenter(toPoint: Point, inset: Int = 0): Point? {
    val topLeft = Point(left + inset, top + inset)
    val topRight = Point(right - inset, top + inset)
    val bottomLeft = Point(left + inset, bottom - inset)
    val bottomRight = Point(right - inset, bottom - inset)

    val topLine = Line2D(topLeft, bottomLeft)
    val leftLine = Line2D(topLeft, topRight)
    val rightLine = Line2D(topRight, bottomRight)
    val bottomLine = Line2D(bottomLeft, bottomRight)

    val center = Point(centerX(), centerY())
    val centerToPoint = Line2D(center, toPoint)

    // Edges are tried in the order written and the first crossing wins. A segment that passes
    // exactly through a corner meets each edge only at an endpoint, so it yields null.
    return leftLine.findIntersection(centerToPoint)
        ?: bottomLine.findIntersection(centerToPoint)
        ?: topLine.findIntersection(centerToPoint)
        ?: rightLine.findIntersection(centerToPoint)
}
