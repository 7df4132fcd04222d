/*
 * Turns an SDK thermal area measurement into an AreaAggregate, copying the average, high and low
 * temperatures and the points where the extremes lie.
 */
package com.selbenex.dji5system.common.extension

import android.graphics.PointF
import com.selbenex.pilotkit.model.ui.AreaAggregate
import dji.sdk.keyvalue.value.camera.ThermalAreaMetersureTemperature

fun ThermalAreaMetersureTemperature.toAreaAggregate(): AreaAggregate {
    return AreaAggregate(
        average = averageAreaTemperature,
        high = maxAreaTemperature,
        low = minAreaTemperature,
        highPoint = with (maxTemperaturePoint) {
            // SDK point coordinates are narrowed to Float to build PointF.
            PointF(x.toFloat(), y.toFloat())
        },
        lowPoint = with (minTemperaturePoint) {
            PointF(x.toFloat(), y.toFloat())
        },
    )
}
