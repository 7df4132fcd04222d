/*
 * Describes thermal zoom in discrete levels, as an observable stream of the current level and an
 * absolute setter whose Completable reports success or failure.
 */
package com.selbenex.dji4system.model.sensor.control.type

import com.selbenex.dji4system.model.sensor.ThermalZoomLevel
import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.core.Observable

interface ThermalZoomControl {

    /** Discrete level of thermal zoom */
    val thermalZoomLevel: Observable<ThermalZoomLevel>

    /** Set absolute thermal zoom level */
    fun setThermalZoomLevel(level: ThermalZoomLevel): Completable
}
