/*
 * Adapts a Mini3Camera to the app's control interfaces. BaseControl receives the camera, the
 * settings host from settings(camera) and a tab host chosen by the Pro flag. Step zoom and zoom
 * capability are forwarded to a UnifiedZoomControl, while tap, exposure, focus and virtual FOV
 * calls go straight to the camera. Remote-controller bindings are created with the control and
 * released in destroy.
 */
package com.selbenex.dji5system.model.sensor.control

import com.selbenex.dji5system.model.sensor.camera.Mini3Camera
import com.selbenex.dji5system.model.sensor.control.delegate.zoom.singleModeUnifiedZoomControl
import com.selbenex.dji5system.model.sensor.control.delegate.zoom.UnifiedZoomControl
import com.selbenex.dji5system.model.setting.sensor.BaseSensorSettingTabHost
import com.selbenex.dji5system.model.setting.sensor.StorageLocationSensorSettingTabHost
import com.selbenex.dji5system.common.extension.toFramerateString
import com.selbenex.pilotkit.common.Destroyable
import com.selbenex.pilotkit.common.Optional
import com.selbenex.pilotkit.model.hub.dsr.drone.capability.sensor.control.ZoomCapable
import com.selbenex.pilotkit.model.sensor.camera.ExposureCompensation
import com.selbenex.pilotkit.model.sensor.camera.ZoomCharacteristics
import com.selbenex.pilotkit.model.sensor.control.type.StepZoomControl
import com.selbenex.pilotkit.model.sensor.control.type.TapControl
import com.selbenex.pilotkit.model.sensor.control.type.VirtualFovControl
import com.selbenex.pilotkit.ui.sensor.AbstractOverlayFragment
import com.selbenex.pilotkit.ui.sensor.AbstractPillbarFragment

import dji.sdk.keyvalue.key.RemoteControllerKey

import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.core.Observable

import org.koin.core.KoinApplication
import org.koin.core.parameter.parametersOf
import org.koin.ext.getFullName

/**
 * By default the zoom is a single-mode digital one built on the same camera, and only the Pro
 * variant gets the storage-location tab host, which takes the camera for both of its arguments.
 */
class Mini3Control constructor(
    private val camera: Mini3Camera,
    private val unifiedZoom: UnifiedZoomControl = singleModeUnifiedZoomControl(camera, ZoomCharacteristics.digital),
) : BaseControl(
    camera,
    settings(camera),
    if (camera.isProVariant)
        StorageLocationSensorSettingTabHost(camera, camera)
    else
        BaseSensorSettingTabHost(camera)
), StepZoomControl by unifiedZoom.stepZoom, TapControl, VirtualFovControl, ZoomCapable by unifiedZoom.zoomCapable {

    /**
     * Zoom is allowed only while the framerate parsed from the current video resolution is at most
     * 30, so 24 or 30 enables it and 60 disables it; the stream emits false before the camera's
     * first resolution arrives.
     */
    override val isZoomEnabled: Observable<Boolean> = camera.videoResolution.map { it.toFramerateString().toFloat() <= 30.0f }.startWithItem(false)

    /**
     * Exposed straight from the unified zoom, so it reflects whichever zoom mode that delegate
     * tracks.
     */
    override val zoomFactor: Observable<Float> = unifiedZoom.zoomFactor

    /**
     * Built during construction with this control and the base sensorState, so they are live as
     * soon as the object exists and must be released through destroy.
     */
    private val buttonBindings: List<Destroyable> = listOf(
        MiniMediaButtonBinding(camera, sensorState),
        ZoomWheelBinding(this, RemoteControllerKey.KeyRightDial),
    )

    // Looked up in the drone scope first, then in the root scope; null if neither provides one.
    override val overlayFragment: AbstractOverlayFragment?
        get() {
            // Wrapped in a lambda so Koin builds the camera parameter only when it actually
            // resolves a definition.
            val parameters = { parametersOf(camera) }
            // No scope held means the lookup goes straight to the root scope.
            val scope = scopeHolder.scope.get()
            if (scope != null) {
                val fragment = try {
                    // A resolution failure is logged and treated like a missing instance, so it
                    // falls through to the root lookup instead of propagating.
                    scope.get<AbstractOverlayFragment>(parameters = parameters)
                } catch (e: Exception) {
                    KoinApplication.logger.error("Can't get instance for " + AbstractOverlayFragment::class.getFullName())
                    null
                }
                if (fragment != null) {
                    return fragment
                }
            }
            // A root-scope failure is also logged and turned into null, so callers never see the
            // exception.
            return try {
                getKoin().rootScope.get<AbstractOverlayFragment>(parameters = parameters)
            } catch (e: Exception) {
                KoinApplication.logger.error("Can't get instance for " + AbstractOverlayFragment::class.getFullName())
                null
            }
        }

    // Looked up in the drone scope first, then in the root scope; null if neither provides one.
    override val pillbarFragment: AbstractPillbarFragment?
        get() {
            // Same resolution path as the overlay fragment, but for the pillbar type.
            val parameters = { parametersOf(camera) }
            val scope = scopeHolder.scope.get()
            if (scope != null) {
                val fragment = try {
                    scope.get<AbstractPillbarFragment>(parameters = parameters)
                } catch (e: Exception) {
                    KoinApplication.logger.error("Can't get instance for " + AbstractPillbarFragment::class.getFullName())
                    null
                }
                if (fragment != null) {
                    return fragment
                }
            }
            return try {
                getKoin().rootScope.get<AbstractPillbarFragment>(parameters = parameters)
            } catch (e: Exception) {
                KoinApplication.logger.error("Can't get instance for " + AbstractPillbarFragment::class.getFullName())
                null
            }
        }

    /**
     * These return the camera's own Completable, so subscription and errors come from the camera.
     */
    override fun setExposeValue(value: ExposureCompensation): Completable = camera.setExposeValue(value)
    override fun setFocusValue(value: Int): Completable = camera.setFocusValue(value)
    override fun setTapPoint(point: TapControl.TapPoint): Completable = camera.setTapPoint(point)

    /**
     * Each getter returns the camera's stream on every access rather than a cached copy.
     */
    override val exposeValue: Observable<TapControl.ExposureValues>
        get() = camera.exposeValue
    override val focusValue: Observable<TapControl.FocusValues>
        get() = camera.focusValue
    override val tapAvailability: Observable<TapControl.Availability>
        get() = camera.tapAvailability
    override val tapPoint: Observable<TapControl.TapPoint>
        get() = camera.tapPoint
    override val virtualFov: Observable<Optional<VirtualFovControl.VirtualFov>>
        get() = camera.virtualFov

    /**
     * The bindings go first, before the zoom and the base state they were given are torn down.
     */
    override fun destroy() {
        buttonBindings.forEach { it.destroy() }
        destroyZoom()
        super.destroy()
    }
}
