/*
 * Adapts an M4tCamera into one sensor control object that the app drives through many capability
 * interfaces, mostly by forwarding each call straight to the camera or to one of a few delegates
 * built from it. Continuous zoom, step zoom and the zoom factor all come from a single unified
 * zoom object, so they act on the same zoom state. The control also owns side work that must be
 * torn down in destroy: auto-tracking, remote controller button bindings and a subscription that
 * clears the thermal overlay when gain becomes VeryHigh. Overlay and pillbar fragments are looked
 * up through Koin on every read. The settings function at the end builds the setting lists handed
 * to the base class.
 */
package com.selbenex.dji5system.model.sensor.control

import android.graphics.PointF
import android.graphics.RectF

import com.selbenex.dji5system.model.sensor.camera.M4tCamera
import com.selbenex.dji5system.model.sensor.control.delegate.ControlDescriptionCapableDelegate
import com.selbenex.dji5system.model.sensor.control.delegate.OnboardAutoTrackingDelegate
import com.selbenex.dji5system.model.sensor.control.delegate.ThermalOverlayControlDelegate
import com.selbenex.dji5system.model.sensor.control.delegate.zoom.thermalUnifiedZoomControl
import com.selbenex.dji5system.model.sensor.control.delegate.zoom.UnifiedZoomControl
import com.selbenex.dji5system.model.sensor.control.type.IrSpotlightControl
import com.selbenex.dji5system.model.sensor.control.type.NightDenoiseControl
import com.selbenex.dji5system.model.sensor.control.type.ThermalControl
import com.selbenex.dji5system.ui.systeminfo.ThermalSystemInfoFragment
import com.selbenex.pilotkit.model.hub.dsr.drone.capability.sensor.control.ControlDescriptionCapable
import com.selbenex.pilotkit.model.hub.dsr.drone.capability.sensor.control.ZoomCapable
import com.selbenex.pilotkit.model.sensor.camera.DisplayMode
import com.selbenex.pilotkit.model.sensor.camera.ExposureCompensation
import com.selbenex.pilotkit.model.sensor.camera.IsothermConfig
import com.selbenex.pilotkit.model.sensor.camera.NightSceneMode
import com.selbenex.pilotkit.model.sensor.camera.ThermalGain
import com.selbenex.pilotkit.model.sensor.camera.ThermalOverlay
import com.selbenex.pilotkit.model.sensor.camera.ZoomCharacteristics
import com.selbenex.pilotkit.model.sensor.camera.ZoomCommand
import com.selbenex.pilotkit.model.sensor.camera.ZoomSpeed
import com.selbenex.pilotkit.model.sensor.control.ControlDescription
import com.selbenex.pilotkit.model.sensor.control.type.DisplayModeControl
import com.selbenex.pilotkit.model.sensor.control.type.NightSceneControl
import com.selbenex.pilotkit.model.sensor.control.type.RangefinderControl
import com.selbenex.pilotkit.model.sensor.control.type.StepZoomControl
import com.selbenex.pilotkit.model.sensor.control.type.TapControl
import com.selbenex.pilotkit.model.sensor.control.type.ThermalMeasureControl
import com.selbenex.pilotkit.model.sensor.control.type.ThermalOverlayControl
import com.selbenex.pilotkit.model.sensor.control.type.VirtualFovControl
import com.selbenex.pilotkit.model.sensor.videofeed.AutoTracking
import com.selbenex.pilotkit.model.ui.ThermalSystemInfoButton
import com.selbenex.pilotkit.ui.sensor.AbstractOverlayFragment
import com.selbenex.pilotkit.ui.sensor.AbstractPillbarFragment

import dji.sdk.keyvalue.key.RemoteControllerKey
import dji.sdk.keyvalue.value.camera.CameraDenoiseLevel

import io.reactivex.rxjava3.core.Completable

import org.koin.core.KoinApplication
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.parameter.parametersOf
import org.koin.ext.getFullName
import com.selbenex.dji5system.common.Dji5Component
import com.selbenex.dji5system.model.sensor.camera.type.continuousFocus
import com.selbenex.dji5system.model.sensor.camera.type.thermalCamera
import com.selbenex.dji5system.model.sensor.camera.type.videoBitrate
import com.selbenex.dji5system.model.sensor.camera.type.videoPrerecord
import com.selbenex.dji5system.model.sensor.camera.type.videoResolution
import com.selbenex.dji5system.R
import com.selbenex.pilotkit.common.extension.toResource
import com.selbenex.pilotkit.model.sensor.camera.type.ledShooting
import com.selbenex.pilotkit.model.sensor.camera.type.nightScene
import com.selbenex.pilotkit.model.sensor.camera.type.photoCaptureSource
import com.selbenex.pilotkit.model.sensor.camera.type.photoResolution
import com.selbenex.pilotkit.model.sensor.camera.type.rangefinder
import com.selbenex.pilotkit.model.sensor.camera.type.videoCaptureSource
import com.selbenex.pilotkit.model.setting.BaseSelectSetting
import com.selbenex.pilotkit.model.setting.action.commonCameraSettings
import com.selbenex.pilotkit.model.setting.host.CompositeActionSettingHost
import com.selbenex.pilotkit.model.setting.type.Setting
import com.selbenex.pilotkit.storage.GlobalDefault

/**
 * The constructor is private, so instances come only from the companion invoke, which always uses
 * the default delegates. Those defaults are evaluated in order and each takes the camera, and the
 * base class receives the host built by settings(camera).
 */
internal class M4tControl private constructor(
    private val camera: M4tCamera,
    private val autoTracking: OnboardAutoTrackingDelegate = OnboardAutoTrackingDelegate(camera),
    unifiedZoom: UnifiedZoomControl = thermalUnifiedZoomControl(camera, camera, camera, ZoomCharacteristics.default)
): BaseControl(camera, settings(camera)), AutoTracking, ControlDescriptionCapable, DisplayModeControl,
    IrSpotlightControl, NightDenoiseControl, NightSceneControl, RangefinderControl, StepZoomControl,
    TapControl, ThermalControl, ThermalMeasureControl, ThermalOverlayControl, VirtualFovControl,
    ZoomCapable {

    /**
     * The camera is passed for both constructor roles of the delegate, because M4tCamera itself
     * supplies both.
     */
    private val controlDescriptionDelegate = ControlDescriptionCapableDelegate(camera, camera)
    /**
     * Step zoom and the zoomCapable delegate below come from the same unifiedZoom, so a step zoom
     * and a continuous zoom change one shared state.
     */
    private val stepZoomDelegate = unifiedZoom.stepZoom
    private val thermalOverlayDelegate = ThermalOverlayControlDelegate(camera, camera)
    private val zoomDelegate = unifiedZoom.zoomCapable

    /**
     * The lambda builds a new ThermalSystemInfoFragment for this control's index, which is
     * inherited from a supertype, each time it runs.
     */
    override val systemInfoButton = ThermalSystemInfoButton { ThermalSystemInfoFragment.newInstance(index) }

    // Resolved from the drone scope first, falling back to the root scope
    override val overlayFragment: AbstractOverlayFragment?
        get() {
            // The camera is wrapped in a lambda so Koin builds the parameters only when a
            // definition is actually resolved.
            val parameters: () -> DefinitionParameters = { parametersOf(camera) }
            // A null scope means no drone scope is active, and lookup goes straight to the root
            // scope.
            val scope = scopeHolder.scope.get()
            if (scope != null) {
                // Any resolution failure is logged and turned into null, so the getter never
                // throws and falls through to the root scope instead.
                val fragment = try {
                    scope.get<AbstractOverlayFragment?>(AbstractOverlayFragment::class, null, parameters)
                } catch (e: Exception) {
                    KoinApplication.logger.error("Can't get instance for " + AbstractOverlayFragment::class.getFullName())
                    null
                }
                // A null fragment from the drone scope is treated like a failure and also falls
                // back to the root scope.
                if (fragment != null) {
                    return fragment
                }
            }
            val rootScope = getKoin().rootScope
            // When the root scope has no usable definition either, the property yields null.
            return try {
                rootScope.get<AbstractOverlayFragment?>(AbstractOverlayFragment::class, null, parameters)
            } catch (e: Exception) {
                KoinApplication.logger.error("Can't get instance for " + AbstractOverlayFragment::class.getFullName())
                null
            }
        }

    // Resolved from the drone scope first, falling back to the root scope
    override val pillbarFragment: AbstractPillbarFragment?
        get() {
            // Same drone-scope-then-root lookup as overlayFragment, with the camera passed as the
            // parameter.
            val parameters: () -> DefinitionParameters = { parametersOf(camera) }
            val scope = scopeHolder.scope.get()
            if (scope != null) {
                val fragment = try {
                    scope.get<AbstractPillbarFragment?>(AbstractPillbarFragment::class, null, parameters)
                } catch (e: Exception) {
                    KoinApplication.logger.error("Can't get instance for " + AbstractPillbarFragment::class.getFullName())
                    null
                }
                if (fragment != null) {
                    return fragment
                }
            }
            val rootScope = getKoin().rootScope
            return try {
                rootScope.get<AbstractPillbarFragment?>(AbstractPillbarFragment::class, null, parameters)
            } catch (e: Exception) {
                KoinApplication.logger.error("Can't get instance for " + AbstractPillbarFragment::class.getFullName())
                null
            }
        }

    /**
     * The zoom factor is read from the same unified zoom object as the zoom delegate, so it
     * reflects changes made through either path.
     */
    override val zoomFactor = unifiedZoom.zoomFactor

    /**
     * Media buttons are bound to the camera and the inherited sensor state, and the remote
     * controller scroll wheel is routed to this control for zooming. Each binding is released in
     * destroy.
     */
    private val buttonBindings = listOf(
        MatriceMediaButtonBinding(camera, sensorState),
        ZoomWheelBinding(this, RemoteControllerKey.KeyScrollWheel)
    )

    /**
     * Subscribed at construction. When gain becomes VeryHigh, the overlay is set to None, and
     * onErrorComplete keeps one failed change from ending the stream. switchMap drops an overlay
     * change still pending if gain changes again. For example, going High, VeryHigh, High clears
     * the overlay once and never restores it.
     */
    private val rxDisposable = camera.thermalGain.switchMapCompletable { gain ->
        when(gain) {
            ThermalGain.VeryHigh -> setThermalOverlay(ThermalOverlay.None).onErrorComplete()
            else -> Completable.complete()
        }
    }.subscribe()

    /**
     * Releases tracking, bindings, the gain subscription and zoom before the base class's own
     * teardown. The subscription would otherwise keep running against this camera.
     */
    override fun destroy() {
        autoTracking.destroy()
        buttonBindings.forEach { it.destroy() }
        rxDisposable.dispose()
        destroyZoom()
        super.destroy()
    }

    override fun setDisplayMode(mode: DisplayMode): Completable {
        // concatArray clears the overlay first and changes the mode only after that completes. If
        // clearing fails, the mode is never set.
        return Completable.concatArray(setThermalOverlay(ThermalOverlay.None), camera.setDisplayMode(mode))
    }

    /**
     * Auto-tracking state and commands are forwarded unchanged to the onboard tracking delegate.
     */
    override val target get() = autoTracking.target
    override val proposals get() = autoTracking.proposals
    override val supportsManualBox get() = autoTracking.supportsManualBox
    override val isTrackingAvailable get() = autoTracking.isTrackingAvailable
    override val isTrackingEnabled get() = autoTracking.isTrackingEnabled
    override fun enableTracking(isEnabled: Boolean) = autoTracking.enableTracking(isEnabled)
    override fun manualTarget(box: AutoTracking.Box) = autoTracking.manualTarget(box)

    /**
     * Control description reads and writes go through the description delegate rather than the
     * camera.
     */
    override val controlDescription get() = controlDescriptionDelegate.controlDescription
    override val supportedControlDescriptions get() = controlDescriptionDelegate.supportedControlDescriptions
    override fun setControlDescription(description: ControlDescription) = controlDescriptionDelegate.setControlDescription(description)

    /**
     * From here, most members forward directly to the camera. Each custom getter re-reads the
     * camera property on every access instead of caching it.
     */
    override val denoiseLevel get() = camera.denoiseLevel
    override fun setDenoiseLevel(level: CameraDenoiseLevel) = camera.setDenoiseLevel(level)

    override val exposeValue get() = camera.exposeValue
    override fun setExposeValue(value: ExposureCompensation) = camera.setExposeValue(value)

    override val focusValue get() = camera.focusValue
    override fun setFocusValue(value: Int) = camera.setFocusValue(value)
    override fun setFlatFieldCorrection() = camera.setFlatFieldCorrection()

    override val displayMode get() = camera.displayMode
    override val supportedDisplayModes get() = camera.supportedDisplayModes

    override val isIrSpotlightEnabled get() = camera.isIrSpotlightEnabled
    override fun setIrSpotlightEnabled(enabled: Boolean) = camera.setIrSpotlightEnabled(enabled)

    override val isIsothermEnabled get() = camera.isIsothermEnabled
    override val isothermConfig get() = camera.isothermConfig
    override val maxIsothermRange get() = camera.maxIsothermRange
    override val presetFire get() = camera.presetFire
    override val presetPerson get() = camera.presetPerson
    override fun setIsothermEnabled(enabled: Boolean) = camera.setIsothermEnabled(enabled)
    override fun setIsothermConfig(config: IsothermConfig) = camera.setIsothermConfig(config)

    override val nightSceneMode get() = camera.nightSceneMode
    override val supportedNightSceneModes get() = camera.supportedNightSceneModes
    override fun setNightSceneMode(mode: NightSceneMode) = camera.setNightSceneMode(mode)

    override val rangefinderInfo get() = camera.rangefinderInfo
    override fun setRangefinderEnabled(enabled: Boolean) = camera.setRangefinderEnabled(enabled)

    /**
     * Step zoom is routed through the unified zoom, so it shares state with startZoom and
     * setZoomFactor.
     */
    override fun stepOut() = stepZoomDelegate.stepOut()
    override fun stepZoom(command: ZoomCommand, cycle: Boolean, finer: Boolean) = stepZoomDelegate.stepZoom(command, cycle, finer)

    override val tapAvailability get() = camera.tapAvailability
    override val tapPoint get() = camera.tapPoint
    override fun setTapPoint(point: TapControl.TapPoint) = camera.setTapPoint(point)

    override val supportedThermalGains get() = camera.supportedThermalGains
    override val thermalGain get() = camera.thermalGain
    override fun setThermalGain(gain: ThermalGain) = camera.setThermalGain(gain)

    override val measureAreaAggregate get() = camera.measureAreaAggregate
    override val measureSpotTemperature get() = camera.measureSpotTemperature
    override fun setMeasureArea(rect: RectF) = camera.setMeasureArea(rect)
    override fun setMeasureSpot(point: PointF) = camera.setMeasureSpot(point)

    override val thermalZoomFactor get() = camera.thermalZoomFactor

    override val thermalOverlay get() = thermalOverlayDelegate.thermalOverlay
    /**
     * Overlay changes go through the delegate. The gain subscription and setDisplayMode also use
     * this method.
     */
    override fun setThermalOverlay(overlay: ThermalOverlay) = thermalOverlayDelegate.setThermalOverlay(overlay)

    /**
     * destroy calls this as well, so zoom teardown runs once per destroy.
     */
    override fun destroyZoom() = zoomDelegate.destroyZoom()

    override fun resetZoom()= zoomDelegate.resetZoom()

    override val isZoomEnabled get() = zoomDelegate.isZoomEnabled
    override val supportedZoomFactors get() = zoomDelegate.supportedZoomFactors

    override fun setZoomFactor(factor: Float) = zoomDelegate.setZoomFactor(factor)
    override fun startZoom(command: ZoomCommand, speed: ZoomSpeed) = zoomDelegate.startZoom(command, speed)
    override fun stopZoom() = zoomDelegate.stopZoom()

    override val virtualFov get() = camera.virtualFov

    companion object {
        /**
         * Lets callers write M4tControl(camera) despite the private constructor, always with the
         * default delegates.
         */
        operator fun invoke(camera: M4tCamera) = M4tControl(camera)
    }
}

/**
 * Builds the host from three lambdas that each receive the host. Judging by their contents, the
 * first yields general camera settings, the second photo settings and the third video settings.
 * The photo list includes a true/false selector keyed thermal_upscale that is bound to the
 * camera's upscale flag and its setter.
 */
fun settings(camera: M4tCamera) = CompositeActionSettingHost(
    camera,
    { host ->
        buildList<Setting> {
            // Reads GlobalDefault from Dji5Component's Koin application, so that Koin must already
            // be started whenever this list is built.
            addAll(host.commonCameraSettings(Dji5Component.koinApplication.koin.get<GlobalDefault>()))
            add(host.ledShooting(camera))
            add(host.continuousFocus(camera))
            add(host.nightScene(camera))
            add(host.rangefinder(camera))
            // thermalCamera yields several settings, so they are added with addAll rather than
            // add.
            addAll(host.thermalCamera(camera))
        }
    },
    { host ->
        listOf(
            host.photoCaptureSource(camera),
            host.photoResolution(camera),
            BaseSelectSetting(
                host,
                "thermal_upscale",
                R.string.thermal_upscale,
                { this!!.toResource() },
                listOf(
                    true,
                    false
                ),
                camera.isThermalUpscaleEnabled,
                camera::setThermalUpscaleEnabled
            )
        )
    },
    { host ->
        listOf(
            host.videoCaptureSource(camera),
            host.videoResolution(camera),
            host.videoBitrate(camera),
            host.videoPrerecord(camera)
        )
    }
)
