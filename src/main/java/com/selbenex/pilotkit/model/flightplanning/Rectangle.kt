/*
 * Builds an axis-aligned box from two opposite corners given in any order, and tests whether
 * points lie inside it.
 */
package com.selbenex.pilotkit.model.flightplanning

import com.selbenex.pilotkit.model.math.Point2d
import kotlin.math.max
import kotlin.math.min

open class Rectangle(point1: Point2d, point2: Point2d) {
    private val x = min(point1.x, point2.x)
    private val y = min(point1.y, point2.y)
    private val width = max(max(point1.x, point2.x) - x, 0.0)
    private val height = max(max(point1.y, point2.y) - y, 0.0)

    fun contains(point: Point2d): Boolean {
        return contains(point.x, point.y)
    }

    fun contains(x: Double, y: Double): Boolean {
        // Both edges are inclusive: with x 0 and width 5, both 0 and 5 pass.
        if (x < this.x || x - width > this.x) return false
        return !(y < this.y || y - height > this.y)
    }
}
