package com.selbenex.pilotkit.model.math

import android.graphics.PointF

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
