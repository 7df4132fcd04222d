/*
 * Reports and sets a thermal camera's overlay. The reported value joins two sources: a relay
 * holding an overlay set through this control, and a one-time read of the camera that checks the
 * display mode and, only in thermal mode, maps the measure mode to an overlay. setThermalOverlay
 * writes the measure mode and updates the relay only after the camera accepts it, so a failed
 * write leaves the reported overlay unchanged.
 */
package com.selbenex.ixteto20system.model.sensor.control.delegate

import com.selbenex.ixteto20system.common.extension.toTemperatureModeEnum
import com.selbenex.ixteto20system.common.extension.toThermalOverlay
import com.selbenex.ixteto20system.model.sensor.camera.type.ThermalCamera
import com.selbenex.pilotkit.common.Optional
import com.selbenex.pilotkit.common.extension.toSingle
import com.selbenex.pilotkit.model.sensor.camera.DisplayMode
import com.selbenex.pilotkit.model.sensor.camera.ThermalOverlay
import com.selbenex.pilotkit.model.sensor.camera.type.DisplayModeCamera
import com.selbenex.pilotkit.model.sensor.control.type.ThermalOverlayControl
import com.jakewharton.rxrelay3.BehaviorRelay
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.core.Single

class ThermalOverlayControlDelegate(
    displayModeCamera: DisplayModeCamera,
    private val thermalCamera: ThermalCamera
) : ThermalOverlayControl {
    /**
     * Starts empty, so thermalOverlay shows the camera's initial overlay until the first
     * successful set.
     */
    private val currentOverlay = BehaviorRelay.createDefault(Optional<ThermalOverlay>())
    /**
     * Reads the display mode once; cache shares a successful lookup with every subscriber. A
     * failed lookup is not kept, so the next subscriber reads again.
     */
    @Volatile
    private var cachedInitialOverlay: Observable<ThermalOverlay>? = null

    private val initialOverlayRead = displayModeCamera.displayMode
        .toSingle()
        .flatMap { mode ->
            return@flatMap if (mode == DisplayMode.Thermal) {
                thermalCamera.measureMode
                    .map { it.toThermalOverlay() }
                    .toSingle()
            } else {
                // Any display mode other than Thermal gives no overlay, and the measure mode is
                // not read.
                Single.just(ThermalOverlay.None)
            }
        }

    private val initialOverlay: Observable<ThermalOverlay> = Observable.defer<ThermalOverlay> {
        synchronized(this) {
            val read = cachedInitialOverlay
                ?: initialOverlayRead.cache().toObservable().also { cachedInitialOverlay = it }
            // The identity check clears only the read that failed, so a newer read started by
            // another subscriber stays cached.
            read.doOnError { synchronized(this) { if (cachedInitialOverlay === read) cachedInitialOverlay = null } }
        }
    }

    // An overlay set through this control takes precedence over the camera's initial one
    override val thermalOverlay = Observable.combineLatest(
        currentOverlay,
        initialOverlay,
        { current, initial -> current.value ?: initial }
    )

    override fun setThermalOverlay(overlay: ThermalOverlay) =
        thermalCamera.setMeasureMode(overlay.toTemperatureModeEnum())
            .doOnComplete { currentOverlay.accept(Optional(overlay)) }
}
