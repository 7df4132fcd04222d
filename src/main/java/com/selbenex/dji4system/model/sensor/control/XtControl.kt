/*
 * Adapts an XtCamera to the flat-field, isotherm, thermal overlay, thermal scene and thermal zoom
 * control contracts. Most properties and setters forward straight to the camera, while flat-field
 * correction and zoom level go through delegates built from the same camera. The only state kept
 * here is the overlay. A relay holds the caller's choice, and until one is set the overlay derived
 * from the camera's measurement mode is reported instead.
 */
package com.selbenex.dji4system.model.sensor.control

import android.graphics.PointF
import android.graphics.RectF

import com.selbenex.dji4system.common.extension.toThermalOverlay
import com.selbenex.dji4system.model.sensor.ThermalZoomLevel
import com.selbenex.dji4system.model.sensor.camera.XtCamera
import com.selbenex.dji4system.model.sensor.control.delegate.FlatFieldControlDelegate
import com.selbenex.dji4system.model.sensor.control.delegate.ThermalZoomControlDelegate
import com.selbenex.dji4system.model.sensor.control.type.ThermalSceneControl
import com.selbenex.dji4system.model.sensor.control.type.ThermalZoomControl
import com.selbenex.dji4system.ui.systeminfo.thermal.ThermalSystemInfoFragment
import com.selbenex.pilotkit.common.Optional
import com.selbenex.pilotkit.model.sensor.camera.IsothermConfig
import com.selbenex.pilotkit.model.sensor.camera.ThermalGain
import com.selbenex.pilotkit.model.sensor.camera.ThermalOverlay
import com.selbenex.pilotkit.model.sensor.control.type.FlatFieldControl
import com.selbenex.pilotkit.model.sensor.control.type.IsothermControl
import com.selbenex.pilotkit.model.sensor.control.type.ThermalOverlayControl
import com.selbenex.pilotkit.model.ui.ThermalSystemInfoButton
import com.jakewharton.rxrelay3.BehaviorRelay

import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.core.Observable

class XtControl(private val camera: XtCamera) : BaseControl(camera),
        FlatFieldControl,
        IsothermControl,
        ThermalOverlayControl,
        ThermalSceneControl,
        ThermalZoomControl {

    private val flatFieldControlDelegate = FlatFieldControlDelegate(camera)
    private val thermalZoomControlDelegate = ThermalZoomControlDelegate(camera)

    /**
     * The factory lambda reads index each time it runs and builds the system-info fragment for
     * this control.
     */
    override val systemInfoButton = ThermalSystemInfoButton { ThermalSystemInfoFragment.newInstance(index) }

    /**
     * Starts as an empty Optional, so thermalOverlay falls back to the initial overlay. The
     * BehaviorRelay replays the latest choice to every new subscriber.
     */
    private val currentOverlay = BehaviorRelay.createDefault(Optional<ThermalOverlay>())
    /**
     * cache() reads the measurement mode once and replays it, so later subscribers don't query the
     * camera again. combineLatest emits nothing until this source has emitted, even if an overlay
     * was already set.
     */
    private val initialOverlay = camera.measureMode.map { it.toThermalOverlay() }.cache().toObservable()

    // The selected overlay, falling back to the one derived from the camera's measurement mode
    override val thermalOverlay: Observable<ThermalOverlay> =
        Observable.combineLatest(currentOverlay, initialOverlay) { (overlay), initial ->
            overlay ?: initial
        }

    /**
     * Completable.create is lazy, so the choice is stored only when the caller subscribes. It then
     * completes at once and never errors.
     */
    override fun setThermalOverlay(overlay: ThermalOverlay): Completable = Completable.create { emitter ->
        currentOverlay.accept(Optional(overlay))
        emitter.onComplete()
    }

    override val isothermConfig get() = camera.isothermConfig
    override val maxIsothermRange get() = camera.maxIsothermRange
    override val measureAreaAggregate get() = camera.measureAreaAggregate
    override val measureSpotTemperature get() = camera.measureSpotTemperature
    override val presetFire get() = camera.presetFire
    override val presetPerson get() = camera.presetPerson
    override val thermalGain get() = camera.thermalGain

    /**
     * Zoom level comes from the delegate rather than the camera, matching setThermalZoomLevel
     * below.
     */
    override val thermalZoomLevel get() = thermalZoomControlDelegate.thermalZoomLevel

    override val isIsothermEnabled get() = camera.isIsothermEnabled
    override val isMeasureAreaEnabled get() = camera.isMeasureAreaEnabled
    override val isMeasureSpotMovable get() = camera.isMeasureSpotMovable

    /**
     * Flat-field correction goes through the delegate; every other setter here calls the camera
     * directly.
     */
    override fun setFlatFieldCorrection() = flatFieldControlDelegate.setFlatFieldCorrection()
    override fun setIsothermConfig(config: IsothermConfig) = camera.setIsothermConfig(config)
    override fun setIsothermEnabled(enabled: Boolean) = camera.setIsothermEnabled(enabled)
    override fun setMeasureArea(rect: RectF) = camera.setMeasureArea(rect)
    override fun setMeasureSpot(point: PointF) = camera.setMeasureSpot(point)
    override fun setThermalGain(gain: ThermalGain) = camera.setThermalGain(gain)
    override fun setThermalZoomLevel(level: ThermalZoomLevel) = thermalZoomControlDelegate.setThermalZoomLevel(level)
}
