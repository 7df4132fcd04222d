/*
 * Pairs a screen-space PointF with a separate float value, w.
 */
package org.maplibre.android.geometry

import android.graphics.PointF

class ProjectedPoint(
    val point: PointF,
    val w: Float
)
