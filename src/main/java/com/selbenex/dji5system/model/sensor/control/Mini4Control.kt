/*
 * Assembles the Mini4 camera control by handing auto tracking, step zoom, tap, zoom capability and
 * virtual field of view to the camera or to delegates built from it. BaseControl receives the
 * camera, the settings host from settings(camera) and a storage-location tab host. Zoom
 * availability follows the camera's photo resolution. destroy releases auto tracking, the button
 * bindings and zoom before the base class. The two fragment getters look the fragment up through
 * Koin, first in the held scope and then in the root scope, and yield null if both fail.
 */
package com.selbenex.dji5system.model.sensor.control

import com.selbenex.dji5system.model.flightcontroller.type.Dji5FlightController
import com.selbenex.dji5system.model.sensor.camera.Mini4Camera
import com.selbenex.dji5system.model.sensor.control.delegate.OnboardAutoTrackingDelegate
import com.selbenex.dji5system.model.sensor.control.delegate.zoom.singleModeUnifiedZoomControl
import com.selbenex.dji5system.model.sensor.control.delegate.zoom.UnifiedZoomControl
import com.selbenex.dji5system.model.setting.sensor.StorageLocationSensorSettingTabHost
import com.selbenex.pilotkit.model.hub.dsr.drone.capability.sensor.control.ZoomCapable
import com.selbenex.pilotkit.model.sensor.camera.Megapixel
import com.selbenex.pilotkit.model.sensor.camera.ZoomCharacteristics
import com.selbenex.pilotkit.model.sensor.control.type.StepZoomControl
import com.selbenex.pilotkit.model.sensor.control.type.TapControl
import com.selbenex.pilotkit.model.sensor.control.type.VirtualFovControl
import com.selbenex.pilotkit.model.sensor.videofeed.AutoTracking
import com.selbenex.pilotkit.ui.sensor.AbstractOverlayFragment
import com.selbenex.pilotkit.ui.sensor.AbstractPillbarFragment

import io.reactivex.rxjava3.core.Observable

import org.koin.core.KoinApplication
import org.koin.core.parameter.parametersOf
import org.koin.core.scope.Scope
import org.koin.ext.getFullName

/**
 * The default unifiedZoom supplies StepZoomControl, ZoomCapable and zoomFactor together, so
 * replacing it changes all three at once. The default tracking delegate has no manual box, and its
 * availability is flightController.isFlying.
 */
class Mini4Control(
    private val camera: Mini4Camera,
    private val flightController: Dji5FlightController,
    private val unifiedZoom: UnifiedZoomControl = singleModeUnifiedZoomControl(
        zoomCamera = camera,
        characteristics = ZoomCharacteristics.digital
    ),
    private val autoTracking: OnboardAutoTrackingDelegate = OnboardAutoTrackingDelegate(
        supportsManualBox = false,
        isAvailable = flightController.isFlying
    )
) : BaseControl(

    camera, settings(camera),
    StorageLocationSensorSettingTabHost(camera, camera)
), AutoTracking by autoTracking,
    StepZoomControl by unifiedZoom.stepZoom,
    TapControl by camera,
    ZoomCapable by unifiedZoom.zoomCapable,
    VirtualFovControl by camera {

    /**
     * Zoom is unavailable while the photo resolution is 48 MP. Emits false until the camera
     * reports a photo resolution, so zoom starts disabled.
     */
    override val isZoomEnabled: Observable<Boolean> = camera.photoResolution
        .map { it != Megapixel.FortyEight }
        .startWithItem(false)

    /**
     * Shares the unifiedZoom instance behind the delegated StepZoomControl and ZoomCapable, so the
     * reported factor matches the step and capability calls.
     */
    override val zoomFactor = unifiedZoom.zoomFactor

    /**
     * sensorState comes from BaseControl, which Kotlin initializes before this property. The list
     * is kept so destroy can release each binding.
     */
    private val buttonBindings = listOf(
        MiniMediaButtonBinding(
            camera = camera,
            sensorState = sensorState
        )
    )


    /**
     * The base class is destroyed last, after the delegates and bindings that were built on its
     * camera and sensorState.
     */
    override fun destroy() {
        autoTracking.destroy()
        buttonBindings.forEach { it.destroy() }
        destroyZoom()
        super.destroy()
    }

    /**
     * Resolved again on every read and not cached here. Each lookup passes the camera as the Koin
     * parameter.
     */
    override val overlayFragment: AbstractOverlayFragment? get() {
        val parameters = { parametersOf(camera) }
        // When the holder has no scope, resolution goes straight to the root scope.
        val scope: Scope? = scopeHolder.scope.get()
        if (scope != null) {
            // A failing lookup in this scope is logged and treated like a missing binding, so the
            // root scope still gets a try.
            val scoped: AbstractOverlayFragment? = try {
                scope.get(AbstractOverlayFragment::class, null, parameters)
            } catch (e: Exception) {
                KoinApplication.logger.error("Can't get instance for " + AbstractOverlayFragment::class.getFullName())
                null
            }
            if (scoped != null) return scoped
        }
        // Fall back to the root scope when the drone scope is missing or has no binding
        val rootScope = getKoin().rootScope
        // Returns null if the root scope cannot supply the fragment either, so callers must handle
        // a control without an overlay.
        return try {
            rootScope.get(AbstractOverlayFragment::class, null, parameters)
        } catch (e: Exception) {
            KoinApplication.logger.error("Can't get instance for " + AbstractOverlayFragment::class.getFullName())
            null
        }
    }

    /**
     * Uses the same two-step lookup as overlayFragment, so a change to one should be made to the
     * other.
     */
    override val pillbarFragment: AbstractPillbarFragment? get() {
        val parameters = { parametersOf(camera) }
        val scope: Scope? = scopeHolder.scope.get()
        if (scope != null) {
            val scoped: AbstractPillbarFragment? = try {
                scope.get(AbstractPillbarFragment::class, null, parameters)
            } catch (e: Exception) {
                KoinApplication.logger.error("Can't get instance for " + AbstractPillbarFragment::class.getFullName())
                null
            }
            if (scoped != null) return scoped
        }
        // Fall back to the root scope when the drone scope is missing or has no binding
        val rootScope = getKoin().rootScope
        return try {
            rootScope.get(AbstractPillbarFragment::class, null, parameters)
        } catch (e: Exception) {
            KoinApplication.logger.error("Can't get instance for " + AbstractPillbarFragment::class.getFullName())
            null
        }
    }
}
