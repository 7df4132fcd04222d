/*
 * Holds average, high and low Float values with PointF positions for the high and low points; a
 * secondary constructor narrows Double inputs to Float.
 */
package com.selbenex.pilotkit.model.ui

import android.graphics.PointF

/**
 * Both points default to (0.5, 0.5).
 */
data class AreaAggregate(
        val average: Float = 0f,
        val high: Float = 0f,
        val low: Float = 0f,
        val highPoint: PointF = PointF(0.5f, 0.5f),
        val lowPoint: PointF = PointF(0.5f, 0.5f)) {

    constructor(
            average: Double,
            high: Double,
            low: Double,
            highPoint: PointF,
            lowPoint: PointF) :
            this(average.toFloat(), high.toFloat(), low.toFloat(), highPoint, lowPoint)
}
