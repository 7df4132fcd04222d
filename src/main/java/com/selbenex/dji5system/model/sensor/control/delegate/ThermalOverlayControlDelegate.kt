/*
 * Exposes the thermal overlay as the last choice set successfully or, until there is one, as a
 * value read once from the camera. A relay holds the choice and starts empty. Setting changes the
 * camera's measure mode and fills the relay only when that completes. Reading combines the relay
 * with the initial read, which is cached and shared under a lock.
 */
package com.selbenex.dji5system.model.sensor.control.delegate

import com.selbenex.dji5system.common.extension.toCameraThermalMeasurementMode
import com.selbenex.dji5system.common.extension.toThermalOverlay
import com.selbenex.dji5system.model.sensor.camera.type.ThermalCamera
import com.selbenex.pilotkit.common.Optional
import com.selbenex.pilotkit.common.extension.toSingle
import com.selbenex.pilotkit.model.sensor.camera.DisplayMode
import com.selbenex.pilotkit.model.sensor.camera.ThermalOverlay
import com.selbenex.pilotkit.model.sensor.camera.type.DisplayModeCamera
import com.selbenex.pilotkit.model.sensor.control.type.ThermalOverlayControl
import com.jakewharton.rxrelay3.BehaviorRelay
import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.core.Single

class ThermalOverlayControlDelegate(
    displayModeCamera: DisplayModeCamera,
    private val thermalCamera: ThermalCamera
) : ThermalOverlayControl {

    /**
     * Stays empty until a set completes, and a failed set leaves it unchanged.
     */
    private val currentOverlay = BehaviorRelay.createDefault(Optional<ThermalOverlay>())

    /**
     * Read once from the first display mode. Any mode other than thermal means no overlay. A
     * successful result is cached, so the measure mode is queried at most once for all
     * subscribers. A failed read is not kept, so the next subscriber reads again.
     */
    @Volatile
    private var cachedInitialOverlay: Observable<ThermalOverlay>? = null

    private val initialOverlayRead =
        displayModeCamera.displayMode
            .toSingle()
            .flatMap {
                if (it != DisplayMode.Thermal)
                    Single.just(ThermalOverlay.None)
                else
                    thermalCamera.measureMode
                        .map { it.toThermalOverlay() }
                        .toSingle()
            }

    /**
     * Defer runs for each subscriber, and the lock makes concurrent subscribers reuse one cached
     * read instead of starting two.
     */
    private val initialOverlay: Observable<ThermalOverlay> = Observable.defer<ThermalOverlay> {
        synchronized(this) {
            val read = cachedInitialOverlay
                ?: initialOverlayRead.cache().toObservable().also { cachedInitialOverlay = it }
            // Clears the cache only if it still holds this read, so a newer read started after the
            // failure is kept.
            read.doOnError { synchronized(this) { if (cachedInitialOverlay === read) cachedInitialOverlay = null } }
        }
    }

    /**
     * Emits nothing until the initial read succeeds, even if a choice was already set. After that,
     * a set choice wins over the initial value.
     */
    override val thermalOverlay: Observable<ThermalOverlay> = Observable.combineLatest(
        currentOverlay,
        initialOverlay
    ) { (overlay), initial ->
        overlay ?: initial
    }

    override fun setThermalOverlay(overlay: ThermalOverlay): Completable =
        thermalCamera.setMeasureMode(overlay.toCameraThermalMeasurementMode())
            .doOnComplete { currentOverlay.accept(Optional(overlay)) }
}
