/*
 * Adapts one Xt2Camera to the many sensor control interfaces the UI works with, mostly by
 * forwarding each getter and setter to the camera's Rx streams and Completables. Flat-field
 * correction, the thermal overlay and reading the thermal zoom level go through delegates built
 * from that same camera, so they share its state. Overlay and pillbar fragments are resolved from
 * Koin with the camera as a parameter and tagged with this control's index. Changing the display
 * mode always clears the thermal overlay first, and the video scale follows the camera's
 * display-mode stream.
 */
package com.selbenex.dji4system.model.sensor.control

import android.graphics.PointF
import android.graphics.RectF

import androidx.core.os.bundleOf

import com.selbenex.dji4system.model.sensor.MsxLevel
import com.selbenex.dji4system.model.sensor.ThermalZoomLevel
import com.selbenex.dji4system.model.sensor.camera.Xt2Camera
import com.selbenex.dji4system.model.sensor.control.delegate.FlatFieldControlDelegate
import com.selbenex.dji4system.model.sensor.control.delegate.ThermalOverlayControlDelegate
import com.selbenex.dji4system.model.sensor.control.delegate.ThermalZoomControlDelegate
import com.selbenex.dji4system.model.sensor.control.type.MsxControl
import com.selbenex.dji4system.model.sensor.control.type.ThermalSceneControl
import com.selbenex.dji4system.model.sensor.control.type.ThermalZoomControl
import com.selbenex.dji4system.ui.systeminfo.thermal.ThermalSystemInfoFragment
import com.selbenex.pilotkit.model.koin.DroneComponent
import com.selbenex.pilotkit.model.sensor.camera.DisplayMode
import com.selbenex.pilotkit.model.sensor.camera.IsothermConfig
import com.selbenex.pilotkit.model.sensor.camera.ThermalGain
import com.selbenex.pilotkit.model.sensor.camera.ThermalOverlay
import com.selbenex.pilotkit.model.sensor.control.type.DisplayModeControl
import com.selbenex.pilotkit.model.sensor.control.type.FlatFieldControl
import com.selbenex.pilotkit.model.sensor.control.type.IsothermControl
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
import org.koin.ext.getFullName

/**
 * Every interface here is served by the one camera, which BaseControl also receives.
 */
class Xt2Control(private val camera: Xt2Camera)
    : BaseControl(camera),
      DisplayModeControl,
      FlatFieldControl,
      IsothermControl,
      MsxControl,
      ThermalOverlayControl,
      ThermalSceneControl,
      ThermalZoomControl {

    /**
     * The delegates are built once per control and hold only the camera, so any state they read or
     * write lives in the camera.
     */
    private val flatFieldDelegate = FlatFieldControlDelegate(camera)
    /**
     * The same camera is passed for both parameters, so both roles the delegate takes act on one
     * device.
     */
    private val thermalOverlayDelegate = ThermalOverlayControlDelegate(
        camera,
        camera
    )
    private val thermalZoomDelegate = ThermalZoomControlDelegate(camera)

    /**
     * The lambda builds a new fragment each time the button invokes it, keyed by this control's
     * index.
     */
    override val systemInfoButton: ThermalSystemInfoButton =
        ThermalSystemInfoButton { ThermalSystemInfoFragment.newInstance(index) }

    // Horizontal and vertical scale of the video for the current display mode
    override val videoScale: Observable<Pair<Float, Float>> =
        displayMode.map {
            // Each display-mode emission yields a new pair, so subscribers see the scale change as
            // soon as the mode changes.
            when (it) {
                // Mix and Thermal share one scale, which shrinks only the horizontal axis.
                DisplayMode.Mix,
                DisplayMode.Thermal -> 0.73828125f to 1f
                // Picture-in-picture shrinks both axes, and any mode not listed falls through to
                // 1f to 1f, which leaves the video unscaled.
                DisplayMode.PictureInPicture -> 0.6f to 0.8f
                else -> 1f to 1f
            }
        }

    override val overlayFragment: AbstractOverlayFragment? get() {
        // The check runs on every call, so callers get no overlay, and not a stale one, while the
        // camera isn't in good station.
        if (!camera.isInGoodStation) return null
        val component: DroneComponent = this
        // Passed as a lambda so the Koin definition receives this camera when it builds the
        // fragment.
        val parameters: () -> DefinitionParameters = { parametersOf(camera) }
        // Resolve from the drone scope first, then fall back to the root scope
        val fragment = component.scopeHolder.scope.get()?.let { scope ->
            try {
                // A failure here is logged and becomes null, which makes the elvis below try the
                // root scope; a missing drone scope takes the same path.
                scope.get<AbstractOverlayFragment>(AbstractOverlayFragment::class, null, parameters)
            } catch (e: Exception) {
                KoinApplication.logger.error("Can't get instance for " + AbstractOverlayFragment::class.getFullName())
                null
            }
        } ?: try {
            // If the root scope also fails, the result is null after a second log line.
            component.getKoin().rootScope.get<AbstractOverlayFragment>(AbstractOverlayFragment::class, null, parameters)
        } catch (e: Exception) {
            KoinApplication.logger.error("Can't get instance for " + AbstractOverlayFragment::class.getFullName())
            null
        }
        // Arguments are set after resolution and replace any bundle the definition set, so the
        // fragment always carries this control's index.
        fragment?.arguments = bundleOf("index" to index)
        return fragment
    }

    override val pillbarFragment: AbstractPillbarFragment? get() {
        // Same guard and scope fallback as getOverlayFragment, applied to the pillbar fragment.
        if (!camera.isInGoodStation) return null
        val component: DroneComponent = this
        val parameters: () -> DefinitionParameters = { parametersOf(camera) }
        // Resolve from the drone scope first, then fall back to the root scope
        val fragment = component.scopeHolder.scope.get()?.let { scope ->
            try {
                scope.get<AbstractPillbarFragment>(AbstractPillbarFragment::class, null, parameters)
            } catch (e: Exception) {
                KoinApplication.logger.error("Can't get instance for " + AbstractPillbarFragment::class.getFullName())
                null
            }
        } ?: try {
            component.getKoin().rootScope.get<AbstractPillbarFragment>(AbstractPillbarFragment::class, null, parameters)
        } catch (e: Exception) {
            KoinApplication.logger.error("Can't get instance for " + AbstractPillbarFragment::class.getFullName())
            null
        }
        // When both lookups fail, null is returned and no arguments are set.
        fragment?.arguments = bundleOf("index" to index)
        return fragment
    }

    override val measureAreaAggregate: Observable<AreaAggregate> get() =
        camera.measureAreaAggregate

    override fun setMeasureArea(rect: RectF): Completable =
        camera.setMeasureArea(rect)

    override val measureSpotTemperature: Observable<Float> get() =
        camera.measureSpotTemperature

    override fun setMeasureSpot(point: PointF): Completable =
        camera.setMeasureSpot(point)

    override val displayMode: Observable<DisplayMode> get() =
        camera.displayMode

    override val msxLevel: Observable<MsxLevel> get() =
        camera.msxLevel

    /**
     * concatArray runs in order: the overlay is set to None and must complete before the camera
     * changes mode, and if clearing fails the mode is never set.
     */
    override fun setDisplayMode(mode: DisplayMode): Completable =
        Completable.concatArray(setThermalOverlay(ThermalOverlay.None), camera.setDisplayMode(mode))

    override val supportedDisplayModes: Single<List<DisplayMode>> get() =
        camera.supportedDisplayModes

    override val isothermConfig: Observable<IsothermConfig> get() =
        camera.isothermConfig

    override val isIsothermEnabled: Observable<Boolean> get() =
        camera.isIsothermEnabled

    override val maxIsothermRange: Observable<IntRange> get() =
        camera.maxIsothermRange

    override val presetFire: IsothermConfig get() =
        camera.presetFire

    override val presetPerson: IsothermConfig get() =
        camera.presetPerson

    override fun setIsothermConfig(config: IsothermConfig): Completable =
        camera.setIsothermConfig(config)

    override fun setIsothermEnabled(enabled: Boolean): Completable =
        camera.setIsothermEnabled(enabled)

    override fun setMsxLevel(level: MsxLevel): Completable =
        camera.setMsxLevel(level)

    override val offsetHorizontal: Observable<Int> get() =
        camera.offsetHorizontal

    override val offsetVertical: Observable<Int> get() =
        camera.offsetVertical

    override val isMeasureAreaEnabled: Observable<Boolean> get() =
        camera.isMeasureAreaEnabled

    override val isMeasureSpotMovable: Observable<Boolean> get() =
        camera.isMeasureSpotMovable

    override val offsetHorizontalRange: Observable<IntRange> get() =
        camera.offsetHorizontalRange

    override val offsetVerticalRange: Observable<IntRange> get() =
        camera.offsetVerticalRange

    override fun resetOffsets(): Completable =
        camera.resetOffsets()

    override fun setOffsetHorizontal(offset: Int): Completable =
        camera.setOffsetHorizontal(offset)

    override fun setOffsetVertical(offset: Int): Completable =
        camera.setOffsetVertical(offset)

    /**
     * Goes through the delegate rather than the camera directly.
     */
    override fun setFlatFieldCorrection(): Completable =
        flatFieldDelegate.setFlatFieldCorrection()

    override val thermalOverlay: Observable<ThermalOverlay> get() =
        thermalOverlayDelegate.thermalOverlay

    /**
     * Uses the same delegate as getThermalOverlay, and setDisplayMode calls this too, so a mode
     * change shows up on that stream as None.
     */
    override fun setThermalOverlay(overlay: ThermalOverlay): Completable =
        thermalOverlayDelegate.setThermalOverlay(overlay)

    override fun setThermalGain(gain: ThermalGain): Completable =
        camera.setThermalGain(gain)

    override val thermalGain: Observable<ThermalGain> get() =
        camera.thermalGain

    /**
     * The level is read through the delegate, while setThermalZoomLevel writes straight to the
     * camera.
     */
    override val thermalZoomLevel: Observable<ThermalZoomLevel> get() =
        thermalZoomDelegate.thermalZoomLevel

    /**
     * mergeWith subscribes to both at once with no ordering, completes only when both complete and
     * errors if either fails; the digital zoom gets level.factor and the thermal zoom gets
     * level.value.
     */
    override fun setThermalZoomLevel(level: ThermalZoomLevel): Completable =
        camera.setDigitalZoomFactor(level.factor).mergeWith(
            camera.setThermalZoomFactor(level.value)
        )
}
