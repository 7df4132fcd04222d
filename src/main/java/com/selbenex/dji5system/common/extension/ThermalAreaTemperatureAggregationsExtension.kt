package com.selbenex.dji5system.common.extension

import android.graphics.PointF
import com.selbenex.pilotkit.model.ui.AreaAggregate
import dji.sdk.keyvalue.value.camera.ThermalAreaMetersureTemperature

/**
 * Values are copied as they are. Point coordinates are only narrowed to Float, not rescaled.
 */
fun ThermalAreaMetersureTemperature.toAreaAggregate(): AreaAggregate {
    return AreaAggregate(
        averageTemperature = averageAreaTemperature,
        maxTemperature = maxAreaTemperature,
        minTemperature = minAreaTemperature,
        maxTempPoint = with (maxTemperaturePoint) {
            PointF(x.toFloat(), y.toFloat())
        },
        minTempPoint = with (minTemperaturePoint) {
            PointF(x.toFloat(), y.toFloat())
        },
    )
}
