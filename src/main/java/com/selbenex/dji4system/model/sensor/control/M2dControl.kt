/*
 * Exposes one M2dCamera through many sensor control interfaces so the rest of the app can drive it
 * by capability. Most members forward directly to the camera and return its Rx streams or
 * Completables unchanged. Flat-field correction, zoom and thermal overlay instead go through
 * delegates built around the same camera. Only two methods combine steps: setDisplayMode clears
 * the overlay before switching mode, and destroy tears down zoom before the base cleanup. The
 * overlay and pillbar fragments come from Koin with the camera as a definition parameter, trying
 * the scope in scopeHolder before the root scope, and carry this control's index.
 */
package com.selbenex.dji4system.model.sensor.control

import android.graphics.PointF
import android.graphics.RectF

import androidx.core.os.bundleOf

import com.selbenex.dji4system.model.sensor.MsxLevel
import com.selbenex.dji4system.model.sensor.camera.M2dCamera
import com.selbenex.dji4system.model.sensor.control.delegate.FlatFieldControlDelegate
import com.selbenex.dji4system.model.sensor.control.delegate.HybridZoomControlDelegate
import com.selbenex.dji4system.model.sensor.control.delegate.ThermalOverlayControlDelegate
import com.selbenex.dji4system.model.sensor.control.type.MsxControl
import com.selbenex.dji4system.model.sensor.control.type.ThermalSceneControl
import com.selbenex.dji4system.ui.systeminfo.m2d.M2dSystemInfoFragment
import com.selbenex.pilotkit.common.Optional
import com.selbenex.pilotkit.model.sensor.camera.DisplayMode
import com.selbenex.pilotkit.model.sensor.camera.ExposureCompensation
import com.selbenex.pilotkit.model.sensor.camera.ExposureMode
import com.selbenex.pilotkit.model.sensor.camera.Iso
import com.selbenex.pilotkit.model.sensor.camera.IsothermConfig
import com.selbenex.pilotkit.model.sensor.camera.ShutterSpeed
import com.selbenex.pilotkit.model.sensor.camera.ThermalGain
import com.selbenex.pilotkit.model.sensor.camera.ThermalOverlay
import com.selbenex.pilotkit.model.sensor.camera.ZoomCommand
import com.selbenex.pilotkit.model.sensor.camera.ZoomSpeed
import com.selbenex.pilotkit.model.sensor.control.type.DisplayModeControl
import com.selbenex.pilotkit.model.sensor.control.type.FlatFieldControl
import com.selbenex.pilotkit.model.sensor.control.type.IsothermControl
import com.selbenex.pilotkit.model.sensor.control.type.ManualControl
import com.selbenex.pilotkit.model.sensor.control.type.SmoothZoomControl
import com.selbenex.pilotkit.model.sensor.control.type.ThermalOverlayControl
import com.selbenex.pilotkit.model.ui.AreaAggregate
import com.selbenex.pilotkit.model.ui.ThermalSystemInfoButton
import com.selbenex.pilotkit.ui.sensor.AbstractOverlayFragment
import com.selbenex.pilotkit.ui.sensor.AbstractPillbarFragment

import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.core.Single

import org.koin.core.KoinApplication
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.parameter.parametersOf
import org.koin.core.scope.Scope
import org.koin.ext.getFullName

class M2dControl(
    private val camera: M2dCamera
) : BaseControl(camera),
    DisplayModeControl,
    FlatFieldControl,
    IsothermControl,
    ManualControl,
    MsxControl,
    SmoothZoomControl,
    ThermalOverlayControl,
    ThermalSceneControl {

    /**
     * The lambda builds a new M2dSystemInfoFragment each time it is invoked;
     * ThermalSystemInfoButton decides when that happens.
     */
    override val systemInfoButton = ThermalSystemInfoButton { M2dSystemInfoFragment() }

    /**
     * The delegates are created eagerly at construction and all wrap the same camera instance this
     * class forwards to, so state changed through a delegate is seen by the direct camera calls.
     */
    private val flatFieldControlDelegate =
        FlatFieldControlDelegate(camera)

    private val hybridZoomControlDelegate =
        HybridZoomControlDelegate(camera)

    /**
     * M2dCamera is passed for both constructor parameters, so it fills both roles the delegate
     * needs.
     */
    private val thermalOverlayControlDelegate =
        ThermalOverlayControlDelegate(camera, camera)

    /**
     * Zoom is torn down through the delegate first, then BaseControl runs its own cleanup;
     * overriding classes should keep this order.
     */
    override fun destroy() {
        destroyZoom()
        super.destroy()
    }

    override val overlayFragment: AbstractOverlayFragment? get() {
        // The lambda builds the parameters only when Koin resolves the definition, so the fragment
        // factory receives this control's camera.
        val parameters: () -> DefinitionParameters = { parametersOf(camera) }
        // A null scope makes the let block yield null, which sends the lookup straight to the root
        // scope.
        val scope: Scope? = scopeHolder.scope.get()
        // Look up in the drone scope first, then fall back to the root scope
        val fragment = scope?.let {
            // A failed resolution is logged and turned into null. For example, if the held scope
            // has no AbstractOverlayFragment definition, get throws here, the block yields null,
            // and the elvis branch tries the root scope.
            try {
                it.get<AbstractOverlayFragment>(AbstractOverlayFragment::class, null, parameters)
            } catch (e: Exception) {
                KoinApplication.logger.error("Can't get instance for " + AbstractOverlayFragment::class.getFullName())
                null
            }
        } ?: try {
            // If the root scope also fails, fragment stays null and the method returns null rather
            // than throwing.
            getKoin().rootScope.get<AbstractOverlayFragment>(AbstractOverlayFragment::class, null, parameters)
        } catch (e: Exception) {
            KoinApplication.logger.error("Can't get instance for " + AbstractOverlayFragment::class.getFullName())
            null
        }
        // Arguments are replaced, not merged, with a bundle holding only this control's index
        // under the key "index".
        return fragment?.apply {
            arguments = bundleOf("index" to index)
        }
    }

    /**
     * Uses the same two-step resolution as getOverlayFragment: the held scope first, then the root
     * scope, with each failure logged and mapped to null.
     */
    override val pillbarFragment: AbstractPillbarFragment? get() {
        val parameters: () -> DefinitionParameters = { parametersOf(camera) }
        val scope: Scope? = scopeHolder.scope.get()
        // Look up in the drone scope first, then fall back to the root scope
        val fragment = scope?.let {
            try {
                it.get<AbstractPillbarFragment>(AbstractPillbarFragment::class, null, parameters)
            } catch (e: Exception) {
                KoinApplication.logger.error("Can't get instance for " + AbstractPillbarFragment::class.getFullName())
                null
            }
        } ?: try {
            getKoin().rootScope.get<AbstractPillbarFragment>(AbstractPillbarFragment::class, null, parameters)
        } catch (e: Exception) {
            KoinApplication.logger.error("Can't get instance for " + AbstractPillbarFragment::class.getFullName())
            null
        }
        return fragment?.apply {
            arguments = bundleOf("index" to index)
        }
    }

    /**
     * concatArray subscribes in order, so the camera mode is set only after the overlay reset
     * completes. If the reset errors, the mode change is never attempted.
     */
    override fun setDisplayMode(mode: DisplayMode): Completable =
        Completable.concatArray(
            setThermalOverlay(ThermalOverlay.None),
            camera.setDisplayMode(mode)
        )

    /**
     * Expression body, so the return type is whatever the zoom delegate's destroyZoom returns.
     */
    override fun destroyZoom() =
        hybridZoomControlDelegate.destroyZoom()

    /**
     * The getters below return the camera's streams as is, with no caching or mapping here. Each
     * subscription goes to the camera.
     */
    override val aperture: Observable<Optional<Float>> get() =
        camera.aperture

    override val displayMode: Observable<DisplayMode> get() =
        camera.displayMode

    override val exposureCompensation: Observable<Optional<ExposureCompensation>> get() =
        camera.exposureCompensation

    override val exposureMode: Observable<Optional<ExposureMode>> get() =
        camera.exposureMode

    override val iso: Observable<Optional<Iso>> get() =
        camera.iso

    override val isothermConfig: Observable<IsothermConfig> get() =
        camera.isothermConfig

    override val maxIsothermRange: Observable<IntRange> get() =
        camera.maxIsothermRange

    override val measureAreaAggregate: Observable<AreaAggregate> get() =
        camera.measureAreaAggregate

    override val measureSpotTemperature: Observable<Float> get() =
        camera.measureSpotTemperature

    override val msxLevel: Observable<MsxLevel> get() =
        camera.msxLevel

    override val offsetHorizontal: Observable<Int> get() =
        camera.offsetHorizontal

    override val offsetHorizontalRange: Observable<IntRange> get() =
        camera.offsetHorizontalRange

    override val offsetVertical: Observable<Int> get() =
        camera.offsetVertical

    override val offsetVerticalRange: Observable<IntRange> get() =
        camera.offsetVerticalRange

    /**
     * The presets are returned synchronously as plain values, unlike the stream-based getters
     * around them.
     */
    override val presetFire: IsothermConfig get() =
        camera.presetFire

    override val presetPerson: IsothermConfig get() =
        camera.presetPerson

    override val shutterSpeed: Observable<Optional<ShutterSpeed>> get() =
        camera.shutterSpeed

    override val supportedApertures: Observable<List<Float>> get() =
        camera.supportedApertures

    /**
     * Supported display modes arrive as a one-shot Single, not an updating Observable.
     */
    override val supportedDisplayModes: Single<List<DisplayMode>> get() =
        camera.supportedDisplayModes

    override val supportedExposureCompensations: Observable<List<ExposureCompensation>> get() =
        camera.supportedExposureCompensations

    override val supportedIsos: Observable<List<Iso>> get() =
        camera.supportedIsos

    override val supportedShutterSpeeds: Observable<List<ShutterSpeed>> get() =
        camera.supportedShutterSpeeds

    override val thermalGain: Observable<ThermalGain> get() =
        camera.thermalGain

    /**
     * The overlay is read through the delegate, matching setThermalOverlay, so reads and writes
     * share one path.
     */
    override val thermalOverlay: Observable<ThermalOverlay> get() =
        thermalOverlayControlDelegate.thermalOverlay

    /**
     * The zoom factor and isZoomEnabled come from the hybrid zoom delegate, the same object that
     * handles startZoom, stopZoom, resetZoom and destroyZoom.
     */
    override val zoomFactor: Observable<Float> get() =
        hybridZoomControlDelegate.zoomFactor

    override val isIsothermEnabled: Observable<Boolean> get() =
        camera.isIsothermEnabled

    override val isMeasureAreaEnabled: Observable<Boolean> get() =
        camera.isMeasureAreaEnabled

    override val isMeasureSpotMovable: Observable<Boolean> get() =
        camera.isMeasureSpotMovable

    override val isZoomEnabled: Observable<Boolean> get() =
        hybridZoomControlDelegate.isZoomEnabled

    override fun resetOffsets(): Completable =
        camera.resetOffsets()

    override fun resetZoom(): Completable =
        hybridZoomControlDelegate.resetZoom()

    override fun setAperture(aperture: Float): Completable =
        camera.setAperture(aperture)

    override fun setExposureCompensation(value: ExposureCompensation): Completable =
        camera.setExposureCompensation(value)

    override fun setExposureMode(mode: ExposureMode): Completable =
        camera.setExposureMode(mode)

    /**
     * Flat-field correction is a single call with no arguments, routed through its delegate rather
     * than the camera.
     */
    override fun setFlatFieldCorrection(): Completable =
        flatFieldControlDelegate.setFlatFieldCorrection()

    override fun setIso(iso: Iso): Completable =
        camera.setIso(iso)

    override fun setIsothermConfig(config: IsothermConfig): Completable =
        camera.setIsothermConfig(config)

    override fun setIsothermEnabled(enabled: Boolean): Completable =
        camera.setIsothermEnabled(enabled)

    /**
     * The area rectangle and spot point are passed to the camera unchanged; their coordinate
     * system is decided there.
     */
    override fun setMeasureArea(rect: RectF): Completable =
        camera.setMeasureArea(rect)

    override fun setMeasureSpot(point: PointF): Completable =
        camera.setMeasureSpot(point)

    override fun setMsxLevel(level: MsxLevel): Completable =
        camera.setMsxLevel(level)

    /**
     * Offsets go to the camera without clamping here; getOffsetHorizontalRange and
     * getOffsetVerticalRange expose the allowed ranges.
     */
    override fun setOffsetHorizontal(offset: Int): Completable =
        camera.setOffsetHorizontal(offset)

    override fun setOffsetVertical(offset: Int): Completable =
        camera.setOffsetVertical(offset)

    override fun setShutterSpeed(speed: ShutterSpeed): Completable =
        camera.setShutterSpeed(speed)

    override fun setThermalGain(gain: ThermalGain): Completable =
        camera.setThermalGain(gain)

    /**
     * setDisplayMode also calls this, with ThermalOverlay.None, so any overlay change here is
     * undone by the next display mode switch.
     */
    override fun setThermalOverlay(overlay: ThermalOverlay): Completable =
        thermalOverlayControlDelegate.setThermalOverlay(overlay)

    /**
     * A zoom begun here continues until stopZoom, resetZoom or destroyZoom is reached through the
     * same delegate.
     */
    override fun startZoom(command: ZoomCommand, speed: ZoomSpeed): Completable =
        hybridZoomControlDelegate.startZoom(command, speed)

    override fun stopZoom(): Completable =
        hybridZoomControlDelegate.stopZoom()
}
