/*
 * Rotates 2D points about the origin by a fixed angle in degrees. transform applies the rotation
 * and inverseTransform undoes it. The angle is reduced modulo 360 once and converted to radians on
 * each call. The M constants are identity-matrix entries, so both formulas reduce to a plain
 * rotation.
 */
package com.selbenex.pilotkit.model.flightplanning

import com.selbenex.pilotkit.model.math.Point2d
import kotlin.math.cos
import kotlin.math.sin

class RotateTransform(angle: Float) {
    companion object {
        private const val M11 = 1
        private const val M12 = 0
        private const val M21 = 0
        private const val M22 = 1
        private const val Deg2Rad = Math.PI / 180.0
    }

    private var angle = angle

    init {
        // Float remainder keeps the sign, so -450 becomes -90, which is the same rotation.
        this.angle = this.angle % 360
    }

    fun inverseTransform(point: Point2d): Point2d {
        val rad = angle * Deg2Rad
        val cos = cos(rad)
        val sin = sin(rad)
        // This is a rotation by minus the angle: rx = cos·x + sin·y and ry = cos·y − sin·x. At 90,
        // (0,1) maps back to (1,0).
        val rx = (M11 * cos + M21 * sin) * point.x - (M11 * (-sin) + M21 * cos) * point.y
        val ry = (M12 * (-sin) + M22 * cos) * point.y - (M11 * sin + M21 * cos) * point.x
        return Point2d(rx, ry)
    }

    fun transform(point: Point2d): Point2d {
        val rad = angle * Deg2Rad
        val cos = cos(rad)
        val sin = sin(rad)
        // At 90, (1,0) maps to (0,1), because ry = sin·x + cos·y.
        val rx = (M11 * cos + M21 * sin) * point.x + (M11 * (-sin) + M21 * cos) * point.y
        val ry = (M12 * cos + M22 * sin) * point.x + (M12 * sin + M22 * cos) * point.y
        return Point2d(rx, ry)
    }
}
