/*
 * Converts Android float points and Point2d values to DoublePoint2D. Float coordinates are widened
 * to double with no scaling or normalization.
 */
package com.selbenex.dji5system.common.extension

import android.graphics.PointF
import com.selbenex.pilotkit.model.math.Point2d
import dji.sdk.keyvalue.value.common.DoublePoint2D

fun PointF.toDJIPoint(): DoublePoint2D {
    return DoublePoint2D(x.toDouble(), y.toDouble())
}

fun Point2d.toDJIPoint(): DoublePoint2D {
    return DoublePoint2D(x, y)
}
