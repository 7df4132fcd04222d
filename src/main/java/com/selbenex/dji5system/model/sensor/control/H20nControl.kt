/*
 * Connects an H20n camera to the generic control interfaces through Kotlin interface delegation.
 * Most controls go straight to the camera. Zoom goes through one unified thermal zoom object, and
 * the description and thermal overlay controls go through small delegates built from the camera. A
 * few members are written out by hand. Display mode changes clear the thermal overlay first. The
 * overlay and pillbar fragments are resolved from Koin. A zoom wheel binding is owned here, and
 * destroy releases it and the zoom before the base class teardown.
 */
package com.selbenex.dji5system.model.sensor.control

import com.selbenex.dji5system.model.sensor.camera.H20nCamera
import com.selbenex.dji5system.model.sensor.control.delegate.ControlDescriptionCapableDelegate
import com.selbenex.dji5system.model.sensor.control.delegate.ThermalOverlayControlDelegate
import com.selbenex.dji5system.model.sensor.control.delegate.zoom.thermalUnifiedZoomControl
import com.selbenex.dji5system.model.sensor.control.delegate.zoom.UnifiedZoomControl
import com.selbenex.dji5system.model.sensor.control.type.NightDenoiseControl
import com.selbenex.dji5system.model.sensor.control.type.ThermalControl
import com.selbenex.dji5system.model.setting.sensor.GimbalLockSensorSettingTabHost
import com.selbenex.dji5system.ui.systeminfo.ThermalSystemInfoFragment
import com.selbenex.pilotkit.model.hub.dsr.drone.capability.sensor.control.ControlDescriptionCapable
import com.selbenex.pilotkit.model.hub.dsr.drone.capability.sensor.control.ZoomCapable
import com.selbenex.pilotkit.model.sensor.camera.DisplayMode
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
import org.koin.core.parameter.ParametersDefinition
import org.koin.core.parameter.parametersOf
import org.koin.ext.getFullName

/**
 * The default unifiedZoom argument is evaluated once per construction, so StepZoomControl,
 * ZoomCapable and zoomFactor all come from the same instance. Passing a different object replaces
 * all three together.
 */
class H20nControl(
    private val camera: H20nCamera,
    private val unifiedZoom: UnifiedZoomControl = thermalUnifiedZoomControl(camera,
        camera, camera, ZoomCharacteristics.default)
    ) : BaseControl(camera,
        settings(camera),
        GimbalLockSensorSettingTabHost(camera)), ControlDescriptionCapable by
    ControlDescriptionCapableDelegate(camera, camera),
    DisplayModeControl by camera,
    NightDenoiseControl by camera,
    NightSceneControl by camera,
    RangefinderControl by camera,
    StepZoomControl by unifiedZoom.stepZoom,
    TapControl by camera,
    ThermalControl by camera,
    ThermalMeasureControl by camera,
    ThermalOverlayControl by ThermalOverlayControlDelegate(camera, camera),
    VirtualFovControl by camera,
    ZoomCapable by unifiedZoom.zoomCapable {

    /**
     * The lambda gives the fragment factory this control's index, read when the lambda runs.
     */
    override val systemInfoButton = ThermalSystemInfoButton { ThermalSystemInfoFragment.newInstance(index) }

    /**
     * The overlay is set to None first, and andThen subscribes to the camera's display mode change
     * only after that completes. If clearing the overlay fails, the new display mode is never
     * applied. camera.setDisplayMode(mode) is still called at once to build its Completable; only
     * the subscription waits.
     */
    override fun setDisplayMode(mode: DisplayMode): Completable {
        return setThermalOverlay(ThermalOverlay.None)
            .andThen(camera.setDisplayMode(mode))
    }

    // zoom

    override val zoomFactor = unifiedZoom.zoomFactor

    override val overlayFragment : AbstractOverlayFragment?
        get() {
            // Koin invokes this lambda during resolution, handing the camera to the fragment
            // definition in whichever scope serves it.
            val parameters: ParametersDefinition = { parametersOf(camera) }
            // try the drone scope first, then fall back to the root scope
            val scope = scopeHolder.scope.get()
            // With no drone scope, the code goes straight to the root scope lookup.
            if (scope != null) {
                // scope.get returns a non-null value, so fragment is null only when resolution
                // threw. That failure is logged, and the root scope is tried next.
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
            // If the root scope also fails, the error is logged again and null is returned, so
            // callers must handle a missing overlay. One failed lookup can therefore log twice.
            return try {
                getKoin().rootScope.get<AbstractOverlayFragment>(AbstractOverlayFragment::class, null, parameters)
            } catch (e: Exception) {
                KoinApplication.logger.error("Can't get instance for " + AbstractOverlayFragment::class.getFullName())
                null
            }
        }

    override val pillbarFragment : AbstractPillbarFragment?
        get() {
            // This is the same two-step lookup as overlayFragment, with the camera again as the
            // injected parameter.
            val parameters: ParametersDefinition = { parametersOf(camera) }
            // try the drone scope first, then fall back to the root scope
            val scope = scopeHolder.scope.get()
            if (scope != null) {
                // A null result means resolution in the drone scope threw. The root scope is then
                // tried.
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
            // Returns null after logging when neither scope can supply a pillbar fragment.
            return try {
                getKoin().rootScope.get<AbstractPillbarFragment>(AbstractPillbarFragment::class, null, parameters)
            } catch (e: Exception) {
                KoinApplication.logger.error("Can't get instance for " + AbstractPillbarFragment::class.getFullName())
                null
            }
        }

    // lifecycle

    private val buttonBinding = ZoomWheelBinding(this, RemoteControllerKey.KeyScrollWheel)

    /**
     * The wheel binding is released first, so scroll-wheel input stops reaching this control
     * before destroyZoom runs and the base class tears down.
     */
    override fun destroy() {
        buttonBinding.destroy()
        destroyZoom()

        super.destroy()
    }
}
