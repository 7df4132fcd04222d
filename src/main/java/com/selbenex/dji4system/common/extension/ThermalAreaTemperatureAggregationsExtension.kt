/*
 * Converts the SDK's area temperature statistics into the app's AreaAggregate. The average,
 * maximum and minimum temperatures are copied unchanged, and the coordinates of the hottest and
 * coldest points are rescaled.
 */
package com.selbenex.dji4system.common.extension

import android.graphics.PointF

import com.selbenex.pilotkit.model.ui.AreaAggregate

import dji.common.camera.ThermalAreaTemperatureAggregations

/**
 * Divisor for both point coordinates: a point reported at (5000, 2500) becomes PointF(0.5, 0.25).
 */
private const val POINT_OFFSET = 10000f

fun ThermalAreaTemperatureAggregations.toAreaAggregate(): AreaAggregate {
    return AreaAggregate(
        averageAreaTemperature,
        maxAreaTemperature,
        minAreaTemperature,
        PointF(
            maxTemperaturePoint.x / POINT_OFFSET,
            maxTemperaturePoint.y / POINT_OFFSET
        ),
        PointF(
            minTemperaturePoint.x / POINT_OFFSET,
            minTemperaturePoint.y / POINT_OFFSET
        )
    )
}
