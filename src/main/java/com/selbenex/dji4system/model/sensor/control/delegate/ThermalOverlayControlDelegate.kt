/*
 * Reads and sets the thermal overlay by translating it to and from the thermal camera's measure
 * mode. The reported overlay merges a relay holding the last overlay set here with a one-time
 * camera read chosen by display mode. The relay starts empty, so the camera read is shown until a
 * set completes, after which the set value always wins.
 */
package com.selbenex.dji4system.model.sensor.control.delegate

import com.selbenex.dji4system.common.extension.toThermalMeasurementMode
import com.selbenex.dji4system.common.extension.toThermalOverlay
import com.selbenex.dji4system.model.sensor.camera.type.ThermalSceneCamera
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
import io.reactivex.rxjava3.functions.BiFunction

class ThermalOverlayControlDelegate(
        displayModeCamera: DisplayModeCamera, private val thermalSceneCamera: ThermalSceneCamera
) : ThermalOverlayControl {

    // MARK: Rx

    private val currentOverlay = BehaviorRelay.createDefault<Optional<ThermalOverlay>>(Optional(null))

    /**
     * A successful read runs once, is cached and is replayed to every subscriber, so later changes
     * made outside this object are never seen here. A failed read is not kept, so the next
     * subscriber reads again.
     */
    @Volatile
    private var cachedInitialOverlay: Observable<ThermalOverlay>? = null

    private val initialOverlayRead = displayModeCamera.displayMode
            .toSingle()
            .flatMap { mode ->
                when (mode) {
                    // Only thermal display mode queries the camera's measure mode; any other mode
                    // reports None without asking the camera.
                    DisplayMode.Thermal -> thermalSceneCamera.measureMode.map { it.toThermalOverlay() }
                    else -> Single.just(ThermalOverlay.None)
                }
            }

    private val initialOverlay: Observable<ThermalOverlay> = Observable.defer<ThermalOverlay> {
        synchronized(this) {
            val read = cachedInitialOverlay
                    ?: initialOverlayRead.cache().toObservable().also { cachedInitialOverlay = it }
            read.doOnError { synchronized(this) { if (cachedInitialOverlay === read) cachedInitialOverlay = null } }
        }
    }

    // MARK: Properties

    // Last overlay set here, or the one read from the camera when none was set yet
    override val thermalOverlay: Observable<ThermalOverlay> = Observable.combineLatest(this.currentOverlay, this.initialOverlay,
            BiFunction { (overlay), initial -> overlay ?: initial })

    // MARK: Setting

    override fun setThermalOverlay(overlay: ThermalOverlay): Completable {
        // The relay is updated only after the camera accepts the new mode, so a failed set leaves
        // the reported overlay unchanged.
        return this.thermalSceneCamera.setMeasureMode(overlay.toThermalMeasurementMode())
                .doOnComplete { this.currentOverlay.accept(Optional(overlay)) }
    }
}
