/*
 * Adapts an M30Camera to the control interfaces the UI consumes. Zoom and step zoom go to a
 * UnifiedZoomControl and control descriptions go to ControlDescriptionCapableDelegate. The
 * remaining properties and setters forward straight to the camera. Construction wires the camera's
 * media button and the remote controller scroll wheel, and destroy tears those down before zoom
 * and then the base control. The overlay and pillbar fragments are resolved through Koin on every
 * read, with the camera passed as the injection parameter.
 */
package com.selbenex.dji5system.model.sensor.control

import com.selbenex.dji5system.model.sensor.camera.M30Camera
import com.selbenex.dji5system.model.sensor.control.delegate.ControlDescriptionCapableDelegate
import com.selbenex.dji5system.model.sensor.control.delegate.zoom.UnifiedZoomControl
import com.selbenex.dji5system.model.sensor.control.delegate.zoom.visualUnifiedZoomControl
import com.selbenex.pilotkit.common.Destroyable
import com.selbenex.pilotkit.model.hub.dsr.drone.capability.sensor.control.ControlDescriptionCapable
import com.selbenex.pilotkit.model.hub.dsr.drone.capability.sensor.control.ZoomCapable
import com.selbenex.pilotkit.model.sensor.camera.DisplayMode
import com.selbenex.pilotkit.model.sensor.camera.ExposureCompensation
import com.selbenex.pilotkit.model.sensor.camera.NightSceneMode
import com.selbenex.pilotkit.model.sensor.camera.ZoomCharacteristics
import com.selbenex.pilotkit.model.sensor.control.type.DisplayModeControl
import com.selbenex.pilotkit.model.sensor.control.type.NightSceneControl
import com.selbenex.pilotkit.model.sensor.control.type.RangefinderControl
import com.selbenex.pilotkit.model.sensor.control.type.StepZoomControl
import com.selbenex.pilotkit.model.sensor.control.type.TapControl
import com.selbenex.pilotkit.model.sensor.control.type.VirtualFovControl
import com.selbenex.pilotkit.ui.sensor.AbstractOverlayFragment
import com.selbenex.pilotkit.ui.sensor.AbstractPillbarFragment

import dji.sdk.keyvalue.key.RemoteControllerKey

import org.koin.core.KoinApplication
import org.koin.core.parameter.parametersOf
import org.koin.core.scope.Scope
import org.koin.ext.getFullName

/**
 * By default the unified zoom uses this one camera as both the display-mode and the zoom source,
 * with optical zoom characteristics. camera.settings() is the M30 host built in M30ControlKt.
 */
class M30Control(
    private val camera: M30Camera,
    private val unifiedZoom: UnifiedZoomControl = visualUnifiedZoomControl(
        displayModeCamera = camera,
        zoomCamera = camera,
        characteristics = ZoomCharacteristics.optical
    )
) : BaseControl(
    camera = camera,
    actionSettingsHost = camera.settings()
), ZoomCapable by unifiedZoom.zoomCapable,
    StepZoomControl by unifiedZoom.stepZoom,
    DisplayModeControl,
    TapControl,
    RangefinderControl,
    ControlDescriptionCapable by ControlDescriptionCapableDelegate(camera, camera),
    NightSceneControl,
    VirtualFovControl {

    /**
     * Unlike the getters below, this is read once at construction, so it keeps whatever object
     * unifiedZoom exposed at that moment.
     */
    override val zoomFactor = unifiedZoom.zoomFactor

    /**
     * Built during construction; sensorState is inherited from BaseControl, whose initialisation
     * has already run by this point. The zoom wheel binding is given this control itself.
     */
    private val buttonBindings = listOf<Destroyable>(
        MatriceMediaButtonBinding(camera, sensorState),
        ZoomWheelBinding(this, RemoteControllerKey.KeyScrollWheel)
    )

    /**
     * The bindings were given this control and sensorState, so they are released first; zoom
     * follows, and BaseControl's own cleanup runs last.
     */
    override fun destroy() {
        buttonBindings.forEach { it.destroy() }
        destroyZoom()
        super.destroy()
    }

    /**
     * Each property is a custom getter with no backing field, so every read returns the camera's
     * current value rather than a value captured at construction.
     */
    override val displayMode get() = camera.displayMode
    override val exposeValue get() = camera.exposeValue
    override val focusValue get() = camera.focusValue
    override val nightSceneMode get() = camera.nightSceneMode
    override val rangefinderInfo get() = camera.rangefinderInfo
    override val supportedDisplayModes get() = camera.supportedDisplayModes
    override val supportedNightSceneModes get() = camera.supportedNightSceneModes
    override val tapAvailability get() = camera.tapAvailability
    override val tapPoint get() = camera.tapPoint
    override val virtualFov get() = camera.virtualFov

    /**
     * No checks are made here; each value reaches the camera exactly as given.
     */
    override fun setDisplayMode(mode: DisplayMode) = camera.setDisplayMode(mode)
    override fun setExposeValue(value: ExposureCompensation) = camera.setExposeValue(value)
    override fun setFocusValue(value: Int) = camera.setFocusValue(value)
    override fun setNightSceneMode(mode: NightSceneMode) = camera.setNightSceneMode(mode)
    override fun setRangefinderEnabled(enabled: Boolean) = camera.setRangefinderEnabled(enabled)
    override fun setTapPoint(point: TapControl.TapPoint) = camera.setTapPoint(point)

    // Looks up the fragment in the drone scope first, then falls back to the root scope
    override val overlayFragment: AbstractOverlayFragment?
        get() {
            // Passed as a lambda, so the camera is bound into the parameters only when Koin
            // invokes it while building an instance.
            val parameters = { parametersOf(camera) }
            // The held scope can be null, in which case the scoped lookup is skipped and
            // resolution goes straight to the root scope.
            val scope: Scope? = scopeHolder.scope.get()
            if (scope != null) {
                val scoped: AbstractOverlayFragment? = try {
                    scope.get<AbstractOverlayFragment>(parameters = parameters)
                } catch (e: Exception) {
                    // A failed scoped lookup is logged and treated as absent, so the root scope is
                    // tried next instead of the exception escaping the getter.
                    KoinApplication.logger.error(
                        "Can't get instance for " + AbstractOverlayFragment::class.getFullName()
                    )
                    null
                }
                if (scoped != null) {
                    return scoped
                }
            }
            // If the root scope also fails, the error is logged and the getter returns null, so
            // callers must handle a missing overlay.
            return try {
                getKoin().rootScope.get<AbstractOverlayFragment>(parameters = parameters)
            } catch (e: Exception) {
                KoinApplication.logger.error(
                    "Can't get instance for " + AbstractOverlayFragment::class.getFullName()
                )
                null
            }
        }

    // Looks up the fragment in the drone scope first, then falls back to the root scope
    override val pillbarFragment: AbstractPillbarFragment?
        get() {
            // Resolution works as in overlayFragment but for the pillbar type: a scoped lookup
            // when a scope is held, then a root-scope fallback, and null after a logged failure
            // there.
            val parameters = { parametersOf(camera) }
            val scope: Scope? = scopeHolder.scope.get()
            if (scope != null) {
                val scoped: AbstractPillbarFragment? = try {
                    scope.get<AbstractPillbarFragment>(parameters = parameters)
                } catch (e: Exception) {
                    KoinApplication.logger.error(
                        "Can't get instance for " + AbstractPillbarFragment::class.getFullName()
                    )
                    null
                }
                if (scoped != null) {
                    return scoped
                }
            }
            return try {
                getKoin().rootScope.get<AbstractPillbarFragment>(parameters = parameters)
            } catch (e: Exception) {
                KoinApplication.logger.error(
                    "Can't get instance for " + AbstractPillbarFragment::class.getFullName()
                )
                null
            }
        }
}
