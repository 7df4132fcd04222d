/*
 * Wraps an M30tCamera as one sensor control whose display, thermal, measuring, rangefinder, tap
 * and night-scene members pass straight through to the camera. Zoom is handled by a unified zoom
 * object, which backs the step-zoom and zoom-capable interfaces and supplies the zoom factor.
 * Construction starts two button bindings, and destroy() releases them before the zoom and the
 * base control. The overlay and pillbar fragments are resolved through Koin on every read, from
 * the drone scope first and then from the root scope. Switching display mode first clears the
 * thermal overlay, then applies the new mode.
 */
package com.selbenex.dji5system.model.sensor.control

import android.graphics.PointF
import android.graphics.RectF

import com.selbenex.dji5system.model.sensor.camera.M30tCamera
import com.selbenex.dji5system.model.sensor.control.delegate.ControlDescriptionCapableDelegate
import com.selbenex.dji5system.model.sensor.control.delegate.ThermalOverlayControlDelegate
import com.selbenex.dji5system.model.sensor.control.delegate.zoom.thermalUnifiedZoomControl
import com.selbenex.dji5system.model.sensor.control.delegate.zoom.UnifiedZoomControl
import com.selbenex.dji5system.model.sensor.control.type.ThermalControl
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

import io.reactivex.rxjava3.core.Completable

import org.koin.core.KoinApplication
import org.koin.core.parameter.parametersOf
import org.koin.core.scope.Scope
import org.koin.ext.getFullName

/** DJI Matrice 30T (M30T) sensor control. */
class M30tControl(private val camera: M30tCamera, private val unifiedZoom: UnifiedZoomControl = thermalUnifiedZoomControl(camera, camera, camera, ZoomCharacteristics.optical)) :
    BaseControl(camera, settings(camera)),
    ControlDescriptionCapable by ControlDescriptionCapableDelegate(camera, camera),
    DisplayModeControl,
    NightSceneControl,
    RangefinderControl,
    StepZoomControl by unifiedZoom.stepZoom,
    TapControl,
    ThermalControl,
    ThermalMeasureControl,
    ThermalOverlayControl by ThermalOverlayControlDelegate(camera, camera),
    VirtualFovControl,
    ZoomCapable by unifiedZoom.zoomCapable {

    /**
     * The fragment is created inside the lambda, so a new ThermalSystemInfoFragment is built with
     * this control's index only when the button invokes it, not when the control is constructed.
     */
    override val systemInfoButton: ThermalSystemInfoButton = ThermalSystemInfoButton { ThermalSystemInfoFragment.newInstance(index) }

    /**
     * Read from the same unifiedZoom object that backs the StepZoomControl and ZoomCapable
     * delegations above, so all zoom members come from one source.
     */
    override val zoomFactor = unifiedZoom.zoomFactor

    /**
     * The bindings are created during construction and stay active until destroy(); the zoom-wheel
     * binding receives this control itself as its target.
     */
    private val buttonBindings = listOf<Destroyable>(
        MatriceMediaButtonBinding(camera, sensorState),
        ZoomWheelBinding(this, RemoteControllerKey.KeyScrollWheel),
    )

    override fun destroy() {
        // Button bindings are released first so they stop driving zoom or media actions before the
        // zoom and the base control are destroyed.
        buttonBindings.forEach(Destroyable::destroy)
        destroyZoom()
        super.destroy()
    }

    // Looks the fragment up in the drone scope first, then falls back to the root scope.
    override val overlayFragment: AbstractOverlayFragment? get() {
        // Wrapped in a lambda so the camera is handed to the fragment definition as an injection
        // parameter only when Koin resolves it.
        val parameters = { parametersOf(camera) }
        // A null scope skips the drone-scope attempt and goes straight to the root-scope lookup
        // below.
        val scope: Scope? = scopeHolder.scope.get()
        if (scope != null) {
            // A resolution failure is logged and turned into null rather than thrown, so the
            // lookup can fall through to the root scope.
            val fragment: AbstractOverlayFragment? = try {
                scope.get<AbstractOverlayFragment>(AbstractOverlayFragment::class, null, parameters)
            } catch (e: Exception) {
                KoinApplication.logger.error("Can't get instance for " + AbstractOverlayFragment::class.getFullName())
                null
            }
            if (fragment != null) {
                return fragment
            }
        }
        return try {
            // Fallback lookup; if this also fails, the getter returns null. The getter runs on
            // every read, so each access resolves again through Koin.
            getKoin().rootScope.get<AbstractOverlayFragment>(AbstractOverlayFragment::class, null, parameters)
        } catch (e: Exception) {
            KoinApplication.logger.error("Can't get instance for " + AbstractOverlayFragment::class.getFullName())
            null
        }
    }

    // Looks the fragment up in the drone scope first, then falls back to the root scope.
    override val pillbarFragment: AbstractPillbarFragment? get() {
        // Same two-step lookup as overlayFragment: drone scope first, then root scope, and null if
        // both fail.
        val parameters = { parametersOf(camera) }
        val scope: Scope? = scopeHolder.scope.get()
        if (scope != null) {
            val fragment: AbstractPillbarFragment? = try {
                scope.get<AbstractPillbarFragment>(AbstractPillbarFragment::class, null, parameters)
            } catch (e: Exception) {
                KoinApplication.logger.error("Can't get instance for " + AbstractPillbarFragment::class.getFullName())
                null
            }
            if (fragment != null) {
                return fragment
            }
        }
        return try {
            getKoin().rootScope.get<AbstractPillbarFragment>(AbstractPillbarFragment::class, null, parameters)
        } catch (e: Exception) {
            KoinApplication.logger.error("Can't get instance for " + AbstractPillbarFragment::class.getFullName())
            null
        }
    }

    /**
     * concatArray subscribes one after the other, so the overlay is reset to None before the mode
     * change starts; if the reset errors, the mode is never set.
     */
    override fun setDisplayMode(mode: DisplayMode) = Completable.concatArray(setThermalOverlay(ThermalOverlay.None), camera.setDisplayMode(mode))

    /**
     * These getters forward to the camera on every read instead of caching, so they always reflect
     * the camera's current values.
     */
    override val displayMode get() = camera.displayMode
    override val exposeValue get() = camera.exposeValue
    override val focusValue get() = camera.focusValue
    override val isothermConfig get() = camera.isothermConfig
    override val maxIsothermRange get() = camera.maxIsothermRange
    override val measureAreaAggregate get() = camera.measureAreaAggregate
    override val measureSpotTemperature get() = camera.measureSpotTemperature
    override val nightSceneMode get() = camera.nightSceneMode
    override val presetFire get() = camera.presetFire
    override val presetPerson get() = camera.presetPerson
    override val rangefinderInfo get() = camera.rangefinderInfo
    override val supportedDisplayModes get() = camera.supportedDisplayModes
    override val supportedNightSceneModes get() = camera.supportedNightSceneModes
    override val supportedThermalGains get() = camera.supportedThermalGains
    override val tapAvailability get() = camera.tapAvailability
    override val tapPoint get() = camera.tapPoint
    override val thermalGain get() = camera.thermalGain
    override val thermalZoomFactor get() = camera.thermalZoomFactor
    override val virtualFov get() = camera.virtualFov
    override val isIsothermEnabled get() = camera.isIsothermEnabled
    /**
     * Setters return the camera's own result unchanged; this class adds no checks or ordering of
     * its own.
     */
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
}
