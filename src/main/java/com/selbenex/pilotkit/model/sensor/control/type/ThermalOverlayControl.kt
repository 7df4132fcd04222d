/*
 * Streams the current thermal overlay and sets a new one, with the change reported by a
 * Completable.
 */
package com.selbenex.pilotkit.model.sensor.control.type

import com.selbenex.pilotkit.model.sensor.camera.ThermalOverlay
import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.core.Observable

interface ThermalOverlayControl {
    val thermalOverlay: Observable<ThermalOverlay>

    fun setThermalOverlay(overlay: ThermalOverlay): Completable
}
