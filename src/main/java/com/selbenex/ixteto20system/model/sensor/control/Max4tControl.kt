/*
 * Adapts a Max4tCamera to the control interfaces the UI uses. Most reads and commands go straight
 * to the camera, while smooth zoom and thermal overlay state go through two delegates. The init
 * block builds measurement streams that emit only while the matching overlay tool is selected. It
 * also subscribes to the inherited hardwareInfo button stream so that the remote's zoom buttons
 * drive camera zoom. The fragment getters resolve overlay and pillbar fragments from Koin, trying
 * the drone scope before the root scope. destroy stops zoom and disposes the button subscription
 * before base cleanup runs.
 */
package com.selbenex.ixteto20system.model.sensor.control

import android.graphics.PointF
import android.graphics.RectF

import com.ixteto.drone.sdk.vmodelx.interfaces.IBaseDevice
import com.ixteto.drone.sdk.vmodelx.manager.keyvalue.value.remotecontrol.bean.HardwareButtonInfoBean
import com.ixteto.drone.sdk.vmodelx.manager.keyvalue.value.remotecontrol.enums.RCButtonTypeEnum
import com.selbenex.ixteto20system.common.extension.toZoomSpeed
import com.selbenex.ixteto20system.model.sensor.camera.Max4tCamera
import com.selbenex.ixteto20system.model.sensor.control.delegate.SmoothZoomControlDelegate
import com.selbenex.ixteto20system.model.sensor.control.delegate.ThermalOverlayControlDelegate
import com.selbenex.ixteto20system.model.setting.action.Max4tActionSettingHost
import com.selbenex.ixteto20system.ui.systemsinfo.ThermalSystemInfoFragment
import com.selbenex.pilotkit.model.sensor.camera.DisplayMode
import com.selbenex.pilotkit.model.sensor.camera.ExposureCompensation
import com.selbenex.pilotkit.model.sensor.camera.IsothermConfig
import com.selbenex.pilotkit.model.sensor.camera.NightSceneMode
import com.selbenex.pilotkit.model.sensor.camera.ThermalGain
import com.selbenex.pilotkit.model.sensor.camera.ThermalOverlay
import com.selbenex.pilotkit.model.sensor.camera.ZoomCommand
import com.selbenex.pilotkit.model.sensor.camera.ZoomSpeed
import com.selbenex.pilotkit.model.sensor.camera.type.DisplayModeCamera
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
import com.selbenex.pilotkit.model.ui.AreaAggregate
import com.selbenex.pilotkit.model.ui.ThermalSystemInfoButton
import com.selbenex.pilotkit.ui.sensor.AbstractOverlayFragment
import com.selbenex.pilotkit.ui.sensor.AbstractPillbarFragment

import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.disposables.Disposable
import io.reactivex.rxjava3.kotlin.Observables

import org.koin.core.KoinApplication
import org.koin.core.parameter.parametersOf
import org.koin.core.scope.Scope
import org.koin.ext.getFullName

/**
 * The base class gets a Max4tActionSettingHost built from the same camera and its isXeVariant
 * flag, so action settings match the camera variant.
 */
class Max4tControl(
    private val camera: Max4tCamera,
    remote: IBaseDevice
) : BaseControl(
    camera,
    remote,
    Max4tActionSettingHost(camera, camera.isXeVariant)
),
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
    private val smoothZoomDelegate = SmoothZoomControlDelegate(camera)
    /**
     * This must be declared before the init block: Kotlin runs property initializers and init
     * blocks in textual order, and init reads thermalOverlay from this delegate. The camera is
     * passed twice, once typed as DisplayModeCamera.
     */
    private val thermalOverlayDelegate =
        ThermalOverlayControlDelegate(camera as DisplayModeCamera, camera)

    override val systemInfoButton = ThermalSystemInfoButton { ThermalSystemInfoFragment() }
    override val measureAreaAggregate: Observable<AreaAggregate>
    override val measureSpotTemperature: Observable<Float>
    override val zoomFactor: Observable<Float>

    private val rxDisposable: Disposable

    init {
        // combineLatest emits nothing until both the camera's area stream and the overlay stream
        // have emitted, then re-pairs on each new value. For example, if an area A arrives while
        // the overlay is SpotTool, it is dropped. When the overlay later switches to AreaTool, A
        // is emitted then because it is still the latest area.
        measureAreaAggregate = Observables.combineLatest(camera.measureAreaAggregate, thermalOverlay)
            .filter { (_, overlay) -> overlay == ThermalOverlay.AreaTool }
            .map { (area) -> area }
        // This works the same way as the area stream, but passes only while SpotTool is selected,
        // and converts the camera's reading to Float.
        measureSpotTemperature =
            Observables.combineLatest(camera.measureSpotTemperature, thermalOverlay)
                .filter { (_, overlay) -> overlay == ThermalOverlay.SpotTool }
                .map { (temperature) -> temperature.toFloat() }
        zoomFactor = camera.zoomFactor

        // Drive the camera zoom from the remote's zoom buttons
        rxDisposable = hardwareInfo
            .filter { listOf(RCButtonTypeEnum.ZOOM_IN, RCButtonTypeEnum.ZOOM_OUT).contains(it.buttonType) }
            .switchMapCompletable { setZoom(it).onErrorComplete() }
            .subscribe()
    }

    /**
     * Zoom is stopped and the button subscription is disposed before the base cleanup runs, so no
     * further button events reach the camera during teardown.
     */
    override fun destroy() {
        destroyZoom()
        rxDisposable.dispose()

        super.destroy()
    }

    // Resolved from the drone scope first, falling back to the root scope
    override val overlayFragment: AbstractOverlayFragment? get() {
        // This is a lambda, so Koin builds the camera parameter only when it actually creates the
        // instance.
        val parameters = { parametersOf(camera) }
        // The scope reference may be empty, for example when no drone scope is active, and then
        // lookup goes straight to the root scope.
        val scope: Scope? = scopeHolder.scope.get()
        if (scope != null) {
            // A failed lookup in the drone scope is logged and treated as null, so it falls back
            // to the root scope instead of throwing.
            val fragment: AbstractOverlayFragment? = try {
                scope.get(AbstractOverlayFragment::class, null, parameters)
            } catch (e: Exception) {
                KoinApplication.logger.error("Can't get instance for ${AbstractOverlayFragment::class.getFullName()}")
                null
            }
            if (fragment != null) {
                return fragment
            }
        }
        // If the root scope also fails, the error is logged and the getter returns null, so
        // callers must handle a missing fragment.
        return try {
            getKoin().rootScope.get(AbstractOverlayFragment::class, null, parameters)
        } catch (e: Exception) {
            KoinApplication.logger.error("Can't get instance for ${AbstractOverlayFragment::class.getFullName()}")
            null
        }
    }

    // Resolved from the drone scope first, falling back to the root scope
    override val pillbarFragment: AbstractPillbarFragment? get() {
        // This uses the same drone-then-root resolution and error handling as overlayFragment, but
        // for the pillbar fragment type.
        val parameters = { parametersOf(camera) }
        val scope: Scope? = scopeHolder.scope.get()
        if (scope != null) {
            val fragment: AbstractPillbarFragment? = try {
                scope.get(AbstractPillbarFragment::class, null, parameters)
            } catch (e: Exception) {
                KoinApplication.logger.error("Can't get instance for ${AbstractPillbarFragment::class.getFullName()}")
                null
            }
            if (fragment != null) {
                return fragment
            }
        }
        return try {
            getKoin().rootScope.get(AbstractPillbarFragment::class, null, parameters)
        } catch (e: Exception) {
            KoinApplication.logger.error("Can't get instance for ${AbstractPillbarFragment::class.getFullName()}")
            null
        }
    }

    /**
     * concatArray runs the steps in order, so any thermal overlay is cleared before the display
     * mode changes. If clearing fails, the mode change is never subscribed.
     */
    override fun setDisplayMode(mode: DisplayMode): Completable =
        Completable.concatArray(setThermalOverlay(ThermalOverlay.None), camera.setDisplayMode(mode))

    /**
     * The zoom buttons use the thumb wheel value. A value of zero completes without sending any
     * command, and any other button type is ignored.
     */
    private fun setZoom(info: HardwareButtonInfoBean): Completable {
        if (info.thumbWheelValue == 0) {
            return Completable.complete()
        }

        return when (info.buttonType) {
            // Hardware zoom goes straight to camera.setZoom, bypassing smoothZoomDelegate. The
            // speed comes from the toZoomSpeed extension on the button info.
            RCButtonTypeEnum.ZOOM_IN -> camera.setZoom(ZoomCommand.In(), info.toZoomSpeed())
            RCButtonTypeEnum.ZOOM_OUT -> camera.setZoom(ZoomCommand.Out, info.toZoomSpeed())
            else -> Completable.complete()
        }
    }

    /**
     * Touch or UI zoom goes through the delegate, and destroy calls this before disposing the
     * button subscription.
     */
    override fun destroyZoom() = smoothZoomDelegate.destroyZoom()

    override fun enableTracking(isEnabled: Boolean) = camera.enableTracking(isEnabled)

    /**
     * The read-only properties from here on forward to the camera unchanged, except thermalOverlay
     * and isZoomEnabled, which come from the delegates.
     */
    override val displayMode get() = camera.displayMode

    override val exposeValue get() = camera.exposeValue

    override val focusValue get() = camera.focusValue

    override val isothermConfig get() = camera.isothermConfig

    override val maxIsothermRange get() = camera.maxIsothermRange

    override val nightSceneMode get() = camera.nightSceneMode

    override val presetFire get() = camera.presetFire

    override val presetPerson get() = camera.presetPerson

    override val proposals get() = camera.proposals

    override val rangefinderInfo get() = camera.rangefinderInfo

    override val supportedDisplayModes get() = camera.supportedDisplayModes

    override val supportedNightSceneModes get() = camera.supportedNightSceneModes

    override val supportsManualBox get() = camera.supportsManualBox

    override val tapAvailability get() = camera.tapAvailability

    override val tapPoint get() = camera.tapPoint

    override val target get() = camera.target

    override val thermalGain get() = camera.thermalGain

    /**
     * This overlay stream is the one combined with the measurement streams in init, so it decides
     * which measurement reaches subscribers.
     */
    override val thermalOverlay get() = thermalOverlayDelegate.thermalOverlay

    override val isIsothermEnabled get() = camera.isIsothermEnabled

    override val isTrackingAvailable get() = camera.isTrackingAvailable

    override val isTrackingEnabled get() = camera.isTrackingEnabled

    override val isZoomEnabled get() = smoothZoomDelegate.isZoomEnabled

    override fun manualTarget(box: AutoTracking.Box) = camera.manualTarget(box)

    override fun resetZoom() = smoothZoomDelegate.resetZoom()

    override fun setExposeValue(value: ExposureCompensation) = camera.setExposeValue(value)

    override fun setFlatFieldCorrection() = camera.setFlatFieldCorrection()

    override fun setFocusValue(value: Int) = camera.setFocusValue(value)

    override fun setIsothermConfig(config: IsothermConfig) = camera.setIsothermConfig(config)

    override fun setIsothermEnabled(enabled: Boolean) = camera.setIsothermEnabled(enabled)

    override fun setMeasureArea(rect: RectF) = camera.setMeasureArea(rect)

    override fun setMeasureSpot(point: PointF) = camera.setMeasureSpot(point)

    override fun setNightSceneMode(mode: NightSceneMode) = camera.setNightSceneMode(mode)

    override fun setRangefinderEnabled(enabled: Boolean) = camera.setRangefinderEnabled(enabled)

    override fun setTapPoint(point: TapControl.TapPoint) = camera.setTapPoint(point)

    override fun setThermalGain(gain: ThermalGain) = camera.setThermalGain(gain)

    /**
     * setDisplayMode also calls this with ThermalOverlay.None, so overlay changes from either path
     * go through the delegate.
     */
    override fun setThermalOverlay(overlay: ThermalOverlay) = thermalOverlayDelegate.setThermalOverlay(overlay)

    /**
     * startZoom, stopZoom and resetZoom all go through smoothZoomDelegate, whose zoom state is
     * independent of the hardware button path.
     */
    override fun startZoom(command: ZoomCommand, speed: ZoomSpeed) =
        smoothZoomDelegate.startZoom(command, speed)

    override fun stopZoom() = smoothZoomDelegate.stopZoom()
}
