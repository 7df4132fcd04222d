/*
 * Adapts an H30tCamera to a long list of sensor-control interfaces, mostly by forwarding each
 * property read and setter straight to the camera. Zoom is the exception: one UnifiedZoomControl
 * supplies the delegated ZoomCapable members, the zoom factor and step zoom. Control descriptions
 * and the thermal overlay go through their own delegates. The constructor starts the
 * remote-controller button bindings and a thermal-gain subscription, and destroy releases them
 * before the base class is torn down. Overlay and pillbar fragments are looked up through Koin
 * each time they are read.
 */
package com.selbenex.dji5system.model.sensor.control

import android.graphics.PointF
import android.graphics.RectF

import com.selbenex.dji5system.model.sensor.camera.H30tCamera
import com.selbenex.dji5system.model.sensor.control.delegate.ControlDescriptionCapableDelegate
import com.selbenex.dji5system.model.sensor.control.delegate.ThermalOverlayControlDelegate
import com.selbenex.dji5system.model.sensor.control.delegate.zoom.thermalUnifiedZoomControl
import com.selbenex.dji5system.model.sensor.control.delegate.zoom.UnifiedZoomControl
import com.selbenex.dji5system.model.sensor.control.type.IrSpotlightControl
import com.selbenex.dji5system.model.sensor.control.type.NightDenoiseControl
import com.selbenex.dji5system.model.sensor.control.type.ThermalControl
import com.selbenex.dji5system.model.setting.sensor.GimbalLockSensorSettingTabHost
import com.selbenex.dji5system.ui.systeminfo.ThermalSystemInfoFragment
import com.selbenex.pilotkit.common.Destroyable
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
import com.selbenex.pilotkit.model.ui.ThermalSystemInfoButton
import com.selbenex.pilotkit.ui.sensor.AbstractOverlayFragment
import com.selbenex.pilotkit.ui.sensor.AbstractPillbarFragment

import dji.sdk.keyvalue.key.RemoteControllerKey
import dji.sdk.keyvalue.value.camera.CameraDenoiseLevel

import io.reactivex.rxjava3.core.Completable

import org.koin.core.KoinApplication
import org.koin.core.parameter.parametersOf
import org.koin.ext.getFullName

/**
 * unifiedZoom can be injected; by default it is built from the camera, passed in three roles, with
 * ZoomCharacteristics.default. The `by` delegation, zoomFactor, stepZoomDelegate and zoomDelegate
 * are all taken from this one instance.
 */
class H30tControl(
    private val camera: H30tCamera,
    private val unifiedZoom:
    UnifiedZoomControl = thermalUnifiedZoomControl(
        camera,
        camera,
        camera,
        ZoomCharacteristics.default,
    ),
) : BaseControl(
    camera,
    camera.settings(),
    GimbalLockSensorSettingTabHost(camera),
),
    ControlDescriptionCapable,
    DisplayModeControl,
    IrSpotlightControl,
    NightDenoiseControl,
    NightSceneControl,
    RangefinderControl,
    StepZoomControl,
    TapControl,
    ThermalControl,
    ThermalMeasureControl,
    ThermalOverlayControl,
    VirtualFovControl,
    ZoomCapable by unifiedZoom.zoomCapable {

    /**
     * Unlike the getters below, this is read once at construction, so it keeps the object
     * unifiedZoom exposed at that moment.
     */
    override val zoomFactor = unifiedZoom.zoomFactor

    /**
     * The fragment is built only when this lambda runs, using the index that BaseControl holds at
     * that time.
     */
    override val systemInfoButton = ThermalSystemInfoButton {
        ThermalSystemInfoFragment.newInstance(index)
    }

    private val controlDescriptionDelegate = ControlDescriptionCapableDelegate(
        camera,
        camera,
    )

    private val stepZoomDelegate = unifiedZoom.stepZoom

    private val thermalOverlayDelegate = ThermalOverlayControlDelegate(
        camera,
        camera,
    )

    /**
     * This is the same object the ZoomCapable delegation uses, so the explicit zoom overrides
     * below and the delegated members go to one place.
     */
    private val zoomDelegate = unifiedZoom.zoomCapable

    /**
     * Property initializers run in declaration order, so the delegates above are already set when
     * `this` is handed to ZoomWheelBinding. Each binding is released in destroy.
     */
    private val buttonBindings: List<Destroyable> = listOf(
        MatriceMediaButtonBinding(camera, sensorState),
        ZoomWheelBinding(this, RemoteControllerKey.KeyScrollWheel),
    )

    // Very high thermal gain turns the thermal overlay off
    private val rxDisposable = camera.thermalGain
        .switchMapCompletable {
            // switchMapCompletable drops the pending completable whenever a new gain arrives.
            // VeryHigh clears the overlay, and onErrorComplete keeps a failed clear from ending
            // the subscription. Any other gain changes nothing, and an overlay cleared here is not
            // restored when the gain drops again.
            when (it) {
                ThermalGain.VeryHigh -> setThermalOverlay(ThermalOverlay.None).onErrorComplete()
                else -> Completable.complete()
            }
        }
        .subscribe()

    /**
     * Teardown runs in a fixed order: button bindings first, then the gain subscription, then
     * zoom, and the base class last.
     */
    override fun destroy() {
        buttonBindings.forEach { it.destroy() }
        rxDisposable.dispose()
        destroyZoom()
        super.destroy()
    }

    // Resolved from the drone scope first, then from the root scope
    override val overlayFragment: AbstractOverlayFragment?
        get() {
            // Wrapped in a lambda so each lookup passes the camera as the fragment's parameter.
            val parameters = { parametersOf(camera) }
            // Null when there is no drone scope; the lookup then goes straight to the root scope.
            val scope = scopeHolder.scope.get()
            if (scope != null) {
                // A failed lookup in the drone scope is logged and treated like a missing result,
                // so the root scope is still tried.
                val fragment = try {
                    scope.get<AbstractOverlayFragment>(AbstractOverlayFragment::class, null, parameters)
                } catch (e: Exception) {
                    KoinApplication.logger.error("Can't get instance for " + AbstractOverlayFragment::class.getFullName())
                    null
                }
                if (fragment != null) {
                    return fragment
                }
            }
            val rootScope = getKoin().rootScope
            // A failure here is also logged and returns null, so this getter never throws a Koin
            // resolution error. Every read resolves again, so whether it returns a new fragment
            // depends on the Koin definition.
            return try {
                rootScope.get<AbstractOverlayFragment>(AbstractOverlayFragment::class, null, parameters)
            } catch (e: Exception) {
                KoinApplication.logger.error("Can't get instance for " + AbstractOverlayFragment::class.getFullName())
                null
            }
        }

    // Resolved from the drone scope first, then from the root scope
    override val pillbarFragment: AbstractPillbarFragment?
        get() {
            // Same two-step lookup as overlayFragment: the drone scope first, then the root scope,
            // with errors logged and turned into null.
            val parameters = { parametersOf(camera) }
            val scope = scopeHolder.scope.get()
            if (scope != null) {
                val fragment = try {
                    scope.get<AbstractPillbarFragment>(AbstractPillbarFragment::class, null, parameters)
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
                rootScope.get<AbstractPillbarFragment>(AbstractPillbarFragment::class, null, parameters)
            } catch (e: Exception) {
                KoinApplication.logger.error("Can't get instance for " + AbstractPillbarFragment::class.getFullName())
                null
            }
        }

    /**
     * concatArray runs these in order. The display mode is sent only after clearing the overlay
     * completes, and if clearing fails the mode is not set and the error is returned.
     */
    override fun setDisplayMode(mode: DisplayMode): Completable =
        Completable.concatArray(
            setThermalOverlay(ThermalOverlay.None),
            camera.setDisplayMode(mode),
        )

    /**
     * These getters read their source on each access. Most go to the camera, while control
     * description, zoom enablement, supported zoom factors and the overlay come from the
     * delegates.
     */
    override val controlDescription get() = controlDescriptionDelegate.controlDescription
    override val denoiseLevel get() = camera.denoiseLevel
    override val displayMode get() = camera.displayMode
    override val exposeValue get() = camera.exposeValue
    override val focusValue get() = camera.focusValue
    override val isothermConfig get() = camera.isothermConfig
    override val isIrSpotlightEnabled get() = camera.isIrSpotlightEnabled
    override val isIsothermEnabled get() = camera.isIsothermEnabled
    /**
     * Read from the same zoomCapable that the delegation and the zoom setters use.
     */
    override val isZoomEnabled get() = zoomDelegate.isZoomEnabled
    override val maxIsothermRange get() = camera.maxIsothermRange
    override val measureAreaAggregate get() = camera.measureAreaAggregate
    override val measureSpotTemperature get() = camera.measureSpotTemperature
    override val nightSceneMode get() = camera.nightSceneMode
    override val presetFire get() = camera.presetFire
    override val presetPerson get() = camera.presetPerson
    override val rangefinderInfo get() = camera.rangefinderInfo
    override val supportedControlDescriptions
        get() = controlDescriptionDelegate.supportedControlDescriptions
    override val supportedDisplayModes get() = camera.supportedDisplayModes
    override val supportedNightSceneModes get() = camera.supportedNightSceneModes
    override val supportedThermalGains get() = camera.supportedThermalGains
    override val supportedZoomFactors get() = zoomDelegate.supportedZoomFactors
    override val tapAvailability get() = camera.tapAvailability
    override val tapPoint get() = camera.tapPoint
    override val thermalGain get() = camera.thermalGain
    /**
     * This is the delegate's state, the same one that setThermalOverlay writes to and the gain
     * watcher clears.
     */
    override val thermalOverlay get() = thermalOverlayDelegate.thermalOverlay
    override val thermalZoomFactor get() = camera.thermalZoomFactor
    override val virtualFov get() = camera.virtualFov

    /**
     * Each setter below returns the camera's or delegate's Completable unchanged, so nothing here
     * retries or maps errors.
     */
    override fun setControlDescription(description: ControlDescription): Completable =
        controlDescriptionDelegate.setControlDescription(description)

    override fun setDenoiseLevel(level: CameraDenoiseLevel) = camera.setDenoiseLevel(level)

    override fun setExposeValue(value: ExposureCompensation) = camera.setExposeValue(value)

    override fun setFlatFieldCorrection() = camera.setFlatFieldCorrection()

    override fun setFocusValue(value: Int) = camera.setFocusValue(value)

    override fun setIrSpotlightEnabled(enabled: Boolean) = camera.setIrSpotlightEnabled(enabled)

    override fun setIsothermConfig(config: IsothermConfig) = camera.setIsothermConfig(config)

    override fun setIsothermEnabled(enabled: Boolean) = camera.setIsothermEnabled(enabled)

    override fun setMeasureArea(rect: RectF) = camera.setMeasureArea(rect)

    override fun setMeasureSpot(point: PointF) = camera.setMeasureSpot(point)

    override fun setNightSceneMode(mode: NightSceneMode) = camera.setNightSceneMode(mode)

    override fun setRangefinderEnabled(enabled: Boolean) = camera.setRangefinderEnabled(enabled)

    override fun setTapPoint(point: TapControl.TapPoint) = camera.setTapPoint(point)

    override fun setThermalGain(gain: ThermalGain) = camera.setThermalGain(gain)

    /**
     * setDisplayMode and the thermal-gain watcher both clear the overlay through this method.
     */
    override fun setThermalOverlay(overlay: ThermalOverlay) =
        thermalOverlayDelegate.setThermalOverlay(overlay)

    /**
     * resetZoom, setZoomFactor, startZoom and stopZoom go to zoomCapable, while the step calls go
     * to stepZoom; both come from unifiedZoom.
     */
    override fun resetZoom() = zoomDelegate.resetZoom()

    override fun setZoomFactor(factor: Float) = zoomDelegate.setZoomFactor(factor)

    override fun startZoom(command: ZoomCommand, speed: ZoomSpeed) =
        zoomDelegate.startZoom(command, speed)

    override fun stepOut() = stepZoomDelegate.stepOut()

    /**
     * cycle and finer are passed through as they are; their meaning lies in the step-zoom
     * delegate.
     */
    override fun stepZoom(command: ZoomCommand, cycle: Boolean, finer: Boolean) =
        stepZoomDelegate.stepZoom(command, cycle, finer)

    /**
     * Pairs with startZoom and goes to the same zoomCapable delegate.
     */
    override fun stopZoom() = zoomDelegate.stopZoom()
}
