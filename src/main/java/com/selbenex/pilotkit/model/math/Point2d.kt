package com.selbenex.pilotkit.model.math

import android.graphics.PointF
import com.squareup.moshi.JsonClass

/**
 * A point in a plane: image coordinates (0..1 across the frame) or planar meters in flight planning.
 */
@JsonClass(generateAdapter = true)
data class Point2d(val x: Double, val y: Double)

fun PointF.toPoint2d() = Point2d(
    x.toDouble(),
    y.toDouble()
)

/**
 * Float keeps only about seven significant digits, so large or precise coordinates lose accuracy.
 */
fun Point2d.toGraphicsPoint() = PointF(
    x.toFloat(),
    y.toFloat()
)
