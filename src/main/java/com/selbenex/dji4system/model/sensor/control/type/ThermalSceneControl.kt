/*
 * Extends thermal measurement control with two observable flags: whether area measurement is
 * enabled and whether the measure spot can be moved.
 */
package com.selbenex.dji4system.model.sensor.control.type

import com.selbenex.pilotkit.model.sensor.control.type.ThermalMeasureControl
import io.reactivex.rxjava3.core.Observable

interface ThermalSceneControl : ThermalMeasureControl {

    /** If measure area is enabled */
    val isMeasureAreaEnabled: Observable<Boolean>

    /** If measure spot is movable */
    val isMeasureSpotMovable: Observable<Boolean>
}
