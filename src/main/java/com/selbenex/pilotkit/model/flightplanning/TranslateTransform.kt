package com.selbenex.pilotkit.model.flightplanning

import com.selbenex.pilotkit.model.math.Point2d

/**
 * Represents a 2D translation transformation matrix.
 *
 * This class encapsulates a 2D transformation specified according to the following matrix:
 *
 * | M11 M12 OffsetX | | x |   | x' |
 * | M21 M22 OffsetY | | y | = | y' |
 * | 0 0 1 | | 1 |   | w |
 *
 *
 * M11, M12, M21, and M22 are fixed to be 1, 0, 0, and 1, respectively. OffsetX and OffsetY determine
 * the position of transformed points and are determined when a TranslateTransform object is
 * constructed.
 */
class TranslateTransform(offsetX: Double, offsetY: Double) {

    /** X translation offset.  */
    private val offsetX: Double
    /** Y translation offset.  */
    private val offsetY: Double

    init {
        this.offsetX = offsetX
        this.offsetY = offsetY
    }

    /**
     * Returns a Point2d that is the inverse transform of the specified Point2d.
     *
     * @param point Specified Point2d.
     * @return A new Point2d representing the result of the inverse transformation.
     */
    fun inverseTransform(point: Point2d): Point2d {
        val x = point.x
        val y = point.y

        // Only the offsets are subtracted. Because the linear part is the identity,
        // inverseTransform(transform(p)) gives back p, up to floating-point rounding.
        val tx = M11 * x + M12 * y - offsetX
        val ty = M21 * x + M22 * y - offsetY

        return Point2d(tx, ty)
    }

    /**
     * Transforms a specified Point2d using the translation matrix.
     *
     * @param point Specified Point2d.
     * @return A new Point2d representing the result of the transformation.
     */
    fun transform(point: Point2d): Point2d {
        val x = point.x
        val y = point.y

        // Example: with offsets (3, -2), the point (1, 1) becomes (4, -1).
        val tx = M11 * x + M12 * y + offsetX
        val ty = M21 * x + M22 * y + offsetY

        return Point2d(tx, ty)
    }

    /**
     * These are the identity entries, stored as Ints and widened to Double when multiplied by the
     * coordinates.
     */
    companion object {

        /** First row, first element.  */
        private val M11 = 1

        /** First row, second element.  */
        private val M12 = 0

        /** Second row, first element.  */
        private val M21 = 0

        /** Second row, second element.  */
        private val M22 = 1
    }
}
