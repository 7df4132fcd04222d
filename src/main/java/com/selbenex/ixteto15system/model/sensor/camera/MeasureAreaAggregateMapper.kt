/*
 * Rx mapping function that turns each camera info reading into an AreaAggregate: average, high and
 * low temperatures, plus the positions of the hottest and coldest points as PointF.
 */
package com.selbenex.ixteto15system.model.sensor.camera

import android.graphics.PointF

import com.ixteto.common.camera.XT706.XT706CameraInfo
import com.selbenex.pilotkit.model.ui.AreaAggregate

import io.reactivex.rxjava3.functions.Function

internal object MeasureAreaAggregateMapper : Function<XT706CameraInfo, AreaAggregate> {

    override fun apply(t: XT706CameraInfo): AreaAggregate {
        return AreaAggregate(
            t.averageTemperature,
            t.highTemperature,
            t.lowTemperature,
            PointF(t.highX, t.highY),
            PointF(t.lowX, t.lowY),
        )
    }

}
