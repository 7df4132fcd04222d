/*
 * Exposes a Max4nCamera and a remote device through the control interfaces the UI uses. Most
 * properties and setters are forwarded straight to the camera, zoom goes through a smooth-zoom
 * delegate, and overlay selection goes through a thermal-overlay delegate. Hardware zoom-button
 * events from hardwareInfo are turned into camera zoom commands until destroy is called. Spot and
 * area temperature streams are gated on the current overlay, so each one emits only while its
 * matching tool is selected. Overlay and pillbar fragments are resolved through Koin, with the
 * camera passed as a parameter.
 */
package com.selbenex.ixteto20system.model.sensor.control

import android.graphics.PointF
import android.graphics.RectF

import com.ixteto.drone.sdk.vmodelx.interfaces.IBaseDevice
import com.ixteto.drone.sdk.vmodelx.manager.keyvalue.value.remotecontrol.bean.HardwareButtonInfoBean
import com.ixteto.drone.sdk.vmodelx.manager.keyvalue.value.remotecontrol.enums.RCButtonTypeEnum
import com.selbenex.ixteto20system.common.extension.toZoomSpeed
import com.selbenex.ixteto20system.model.sensor.camera.Max4nCamera
import com.selbenex.ixteto20system.model.sensor.control.delegate.SmoothZoomControlDelegate
import com.selbenex.ixteto20system.model.sensor.control.delegate.ThermalOverlayControlDelegate
import com.selbenex.ixteto20system.model.setting.action.Max4nActionSettingHost
import com.selbenex.ixteto20system.ui.systemsinfo.ThermalSystemInfoFragment
import com.selbenex.pilotkit.model.sensor.camera.DisplayMode
import com.selbenex.pilotkit.model.sensor.camera.ExposureCompensation
import com.selbenex.pilotkit.model.sensor.camera.IsothermConfig
import com.selbenex.pilotkit.model.sensor.camera.NightSceneMode
import com.selbenex.pilotkit.model.sensor.camera.ThermalGain
import com.selbenex.pilotkit.model.sensor.camera.ThermalOverlay
import com.selbenex.pilotkit.model.sensor.camera.ZoomCommand
import com.selbenex.pilotkit.model.sensor.camera.ZoomSpeed
import com.selbenex.pilotkit.model.sensor.control.type.DisplayModeControl
import com.selbenex.pilotkit.model.sensor.control.type.FlatFieldControl
import com.selbenex.pilotkit.model.sensor.control.type.IsothermControl
import com.selbenex.pilotkit.model.sensor.control.type.NightSceneControl
import com.selbenex.pilotkit.model.sensor.control.type.RangefinderControl
import com.selbenex.pilotkit.model.sensor.control.type.SmoothZoomControl
import com.selbenex.pilotkit.model.sensor.control.type.TapControl
import com.selbenex.pilotkit.model.sensor.control.type.ThermalMeasureControl
import com.selbenex.pilotkit.model.sensor.control.type.ThermalOverlayControl
import com.selbenex.pilotkit.model.sensor.videofeed.AutoTracking
import com.selbenex.pilotkit.model.ui.ThermalSystemInfoButton
import com.selbenex.pilotkit.ui.sensor.AbstractOverlayFragment
import com.selbenex.pilotkit.ui.sensor.AbstractPillbarFragment

import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.kotlin.Observables

import org.koin.core.KoinApplication
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.parameter.parametersOf
import org.koin.core.scope.Scope
import org.koin.ext.getFullName

/**
 * The same camera instance backs the base control, the action setting host and both delegates, so
 * every read and write here reaches one device.
 */
internal class Max4nControl(
    private val camera: Max4nCamera,
    remote: IBaseDevice
) : BaseControl(camera, remote, Max4nActionSettingHost(camera)),
    AutoTracking,
    DisplayModeControl,
    FlatFieldControl,
    IsothermControl,
    NightSceneControl,
    RangefinderControl,
    SmoothZoomControl,
    TapControl,
    ThermalMeasureControl,
    ThermalOverlayControl {

    /**
     * startZoom, stopZoom, resetZoom, destroyZoom and isZoomEnabled go through this delegate,
     * while hardware-button zoom in setZoom calls camera.setZoom directly.
     */
    private val smoothZoomDelegate = SmoothZoomControlDelegate(camera)
    /**
     * Must stay declared above the measure streams, because Kotlin initializes properties in
     * declaration order and those streams read thermalOverlay, which reads this delegate, during
     * construction.
     */
    private val thermalOverlayDelegate = ThermalOverlayControlDelegate(camera, camera)

    override val systemInfoButton: ThermalSystemInfoButton =
        ThermalSystemInfoButton { ThermalSystemInfoFragment() }

    /**
     * combineLatest emits only after both sources have emitted once, then on every change of
     * either. Pairs are dropped unless the overlay is AreaTool, so switching to SpotTool stops
     * area values without emitting a cleared one.
     */
    override val measureAreaAggregate = Observables.combineLatest(
        camera.measureAreaAggregate,
        thermalOverlay
    ).filter { (_, overlay) -> overlay == ThermalOverlay.AreaTool }
        .map { (aggregate, _) -> aggregate }

    /**
     * Same gating as the area stream: readings pass only while the overlay is SpotTool.
     */
    override val measureSpotTemperature = Observables.combineLatest(
        camera.measureSpotTemperature,
        thermalOverlay
    ).filter { (_, overlay) -> overlay == ThermalOverlay.SpotTool }
        .map { (spotTemperature, _) -> spotTemperature }

    override val zoomFactor = camera.zoomFactor

    /**
     * Lives from construction until destroy. switchMapCompletable drops a zoom Completable that is
     * still running when a newer ZOOM_IN or ZOOM_OUT event arrives, so only the latest event's
     * command keeps going.
     */
    private val rxDisposable = hardwareInfo
        .filter { it.buttonType in listOf(RCButtonTypeEnum.ZOOM_IN, RCButtonTypeEnum.ZOOM_OUT) }
        .switchMapCompletable(::setZoom)
        .subscribe()

    /**
     * As a getter it resolves through Koin on every read and yields null if both scopes fail.
     */
    override val overlayFragment
        get() = getKoinInstance<AbstractOverlayFragment> { parametersOf(camera) }

    override val pillbarFragment
        get() = getKoinInstance<AbstractPillbarFragment> { parametersOf(camera) }

    // Resolves from the drone scope first, then falls back to the root scope; logs and yields null on failure.
    private inline fun <reified T : Any> getKoinInstance(noinline parameters: () -> DefinitionParameters): T? {
        // With no drone scope set, the lookup goes straight to the root scope.
        val scope: Scope? = scopeHolder.scope.get()
        if (scope != null) {
            val instance: T? = try {
                scope.get<T>(T::class, null, parameters)
            } catch (e: Exception) {
                KoinApplication.logger.error("Can't get instance for " + T::class.getFullName())
                null
            }
            // A failed or null drone-scope lookup is logged, then falls through to the root scope,
            // so one request can log once and still succeed.
            if (instance != null) return instance
        }
        // The root scope is the last resort; a failure here is logged and returns null to the
        // fragment getters.
        return try {
            getKoin().rootScope.get<T>(T::class, null, parameters)
        } catch (e: Exception) {
            KoinApplication.logger.error("Can't get instance for " + T::class.getFullName())
            null
        }
    }

    /**
     * concatArray runs the steps in order: the overlay is cleared to None first, and the display
     * mode is set only after that completes. If clearing fails, the display mode is never set.
     */
    override fun setDisplayMode(mode: DisplayMode) = Completable.concatArray(
        setThermalOverlay(ThermalOverlay.None),
        camera.setDisplayMode(mode)
    )

    /**
     * The zero-wheel check comes first, so a thumbWheelValue of 0 sends no command even for a zoom
     * button. Any other value picks In or Out by button type, with the speed taken from
     * toZoomSpeed.
     */
    private fun setZoom(info: HardwareButtonInfoBean) = when {
        info.thumbWheelValue == 0 -> Completable.complete()
        info.buttonType == RCButtonTypeEnum.ZOOM_IN -> camera.setZoom(ZoomCommand.In(), info.toZoomSpeed())
        info.buttonType == RCButtonTypeEnum.ZOOM_OUT -> camera.setZoom(ZoomCommand.Out, info.toZoomSpeed())
        else -> Completable.complete()
    }

    /**
     * Stops delegate zoom first, then hardware-button events, then the base control's own
     * teardown.
     */
    override fun destroy() {
        destroyZoom()
        rxDisposable.dispose()
        super.destroy()
    }

    /**
     * These getters read the camera again on each access. The one exception is isZoomEnabled,
     * which comes from the smooth-zoom delegate.
     */
    override val tapAvailability get() = camera.tapAvailability
    override val focusValue get() = camera.focusValue
    override val exposeValue get() = camera.exposeValue
    override val isTrackingAvailable get() = camera.isTrackingAvailable
    override val supportsManualBox get() = camera.supportsManualBox
    override val maxIsothermRange get() = camera.maxIsothermRange
    override val supportedNightSceneModes get() = camera.supportedNightSceneModes
    override val nightSceneMode get() = camera.nightSceneMode
    override val presetFire get() = camera.presetFire
    override val presetPerson get() = camera.presetPerson
    override val target get() = camera.target
    override val proposals get() = camera.proposals
    override val rangefinderInfo get() = camera.rangefinderInfo
    override val isZoomEnabled get() = smoothZoomDelegate.isZoomEnabled
    override val isTrackingEnabled get() = camera.isTrackingEnabled
    override val tapPoint get() = camera.tapPoint
    override val isIsothermEnabled get() = camera.isIsothermEnabled
    override val isothermConfig get() = camera.isothermConfig
    override val supportedDisplayModes get() = camera.supportedDisplayModes
    override val displayMode get() = camera.displayMode

    /**
     * Setters pass through unchanged. Zoom calls go to the smooth-zoom delegate, and thermal
     * overlay calls go to the overlay delegate, so setDisplayMode and the measurement gating see
     * the same overlay state.
     */
    override fun destroyZoom() = smoothZoomDelegate.destroyZoom()
    override fun enableTracking(isEnabled: Boolean) = camera.enableTracking(isEnabled)
    override fun manualTarget(box: AutoTracking.Box) = camera.manualTarget(box)
    override fun setRangefinderEnabled(enabled: Boolean) = camera.setRangefinderEnabled(enabled)
    override fun setNightSceneMode(mode: NightSceneMode) = camera.setNightSceneMode(mode)
    override fun setFlatFieldCorrection() = camera.setFlatFieldCorrection()
    override fun setTapPoint(point: TapControl.TapPoint) = camera.setTapPoint(point)
    override fun setIsothermEnabled(enabled: Boolean) = camera.setIsothermEnabled(enabled)
    override fun startZoom(command: ZoomCommand, speed: ZoomSpeed) = smoothZoomDelegate.startZoom(command, speed)
    override fun resetZoom() = smoothZoomDelegate.resetZoom()
    override fun stopZoom() = smoothZoomDelegate.stopZoom()
    override fun setIsothermConfig(config: IsothermConfig) = camera.setIsothermConfig(config)
    override fun setFocusValue(value: Int) = camera.setFocusValue(value)
    override fun setMeasureSpot(point: PointF) = camera.setMeasureSpot(point)
    override fun setMeasureArea(rect: RectF) = camera.setMeasureArea(rect)
    override fun setExposeValue(value: ExposureCompensation) = camera.setExposeValue(value)
    override fun setThermalOverlay(overlay: ThermalOverlay) = thermalOverlayDelegate.setThermalOverlay(overlay)
    override val thermalOverlay get() = thermalOverlayDelegate.thermalOverlay
    override val thermalGain get() = camera.thermalGain
    override fun setThermalGain(gain: ThermalGain) = camera.setThermalGain(gain)
}
