/*
 * Measures temperature over an area given as a RectF, streaming an aggregate, and at a single
 * PointF spot, streaming a Float, with each setter returning a Completable.
 */
package com.selbenex.pilotkit.model.sensor.control.type

import android.graphics.PointF
import android.graphics.RectF
import com.selbenex.pilotkit.model.ui.AreaAggregate
import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.core.Observable

interface ThermalMeasureControl {
    val measureAreaAggregate: Observable<AreaAggregate>
    val measureSpotTemperature: Observable<Float>
    fun setMeasureArea(rect: RectF): Completable
    fun setMeasureSpot(point: PointF): Completable
}
