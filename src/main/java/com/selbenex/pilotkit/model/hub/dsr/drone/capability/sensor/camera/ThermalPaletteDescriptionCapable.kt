/*
 * Both the active ThermalPaletteDescription and the supported list are Observables, so either may
 * emit again over time. setThermalPaletteDescription returns a Completable that completes or
 * errors.
 */
package com.selbenex.pilotkit.model.hub.dsr.drone.capability.sensor.camera

import com.selbenex.pilotkit.model.sensor.camera.ThermalPaletteDescription
import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.core.Observable

interface ThermalPaletteDescriptionCapable {
    val thermalPaletteDescription: Observable<ThermalPaletteDescription>
    val supportedThermalPaletteDescriptions: Observable<List<ThermalPaletteDescription>>
    fun setThermalPaletteDescription(palette: ThermalPaletteDescription): Completable
}
