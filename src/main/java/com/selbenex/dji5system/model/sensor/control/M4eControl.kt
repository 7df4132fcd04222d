/*
 * Builds the control object for an M4eCamera by forwarding most control interfaces straight to the
 * camera, and routing zoom and step-zoom through a single unified zoom object with digital zoom
 * characteristics. Auto-tracking goes to an onboard delegate, and the control descriptions come
 * from a delegate built on the camera. Construction creates the remote-controller media-button and
 * scroll-wheel bindings. destroy() releases the tracking delegate, then those bindings, then zoom,
 * and calls the base class last. The overlay and pillbar fragments are resolved through Koin with
 * the camera as a parameter, and the getter returns null when no scope yields one.
 */
package com.selbenex.dji5system.model.sensor.control

import com.selbenex.dji5system.model.sensor.camera.M4eCamera
import com.selbenex.dji5system.model.sensor.control.delegate.ControlDescriptionCapableDelegate
import com.selbenex.dji5system.model.sensor.control.delegate.OnboardAutoTrackingDelegate
import com.selbenex.dji5system.model.sensor.control.delegate.zoom.UnifiedZoomControl
import com.selbenex.dji5system.model.sensor.control.delegate.zoom.visualUnifiedZoomControl
import com.selbenex.dji5system.model.sensor.control.type.NightDenoiseControl
import com.selbenex.pilotkit.common.Destroyable
import com.selbenex.pilotkit.model.hub.dsr.drone.capability.sensor.control.ControlDescriptionCapable
import com.selbenex.pilotkit.model.hub.dsr.drone.capability.sensor.control.ZoomCapable
import com.selbenex.pilotkit.model.sensor.camera.ZoomCharacteristics
import com.selbenex.pilotkit.model.sensor.control.type.DisplayModeControl
import com.selbenex.pilotkit.model.sensor.control.type.NightSceneControl
import com.selbenex.pilotkit.model.sensor.control.type.RangefinderControl
import com.selbenex.pilotkit.model.sensor.control.type.StepZoomControl
import com.selbenex.pilotkit.model.sensor.control.type.TapControl
import com.selbenex.pilotkit.model.sensor.control.type.VirtualFovControl
import com.selbenex.pilotkit.model.sensor.videofeed.AutoTracking
import com.selbenex.pilotkit.ui.sensor.AbstractOverlayFragment
import com.selbenex.pilotkit.ui.sensor.AbstractPillbarFragment
import dji.sdk.keyvalue.key.RemoteControllerKey
import io.reactivex.rxjava3.core.Observable
import org.koin.core.KoinApplication
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.parameter.parametersOf
import org.koin.ext.getFullName

/**
 * The constructor is private, and invoke passes only the camera, so unifiedZoom and autoTracking
 * always take these defaults. Both are fields rather than plain parameters because destroy() and
 * zoomFactor read them after construction.
 */
class M4eControl private constructor(
    private val camera : M4eCamera,
    private val unifiedZoom: UnifiedZoomControl = visualUnifiedZoomControl(camera, camera, ZoomCharacteristics.digital),
    private val autoTracking: OnboardAutoTrackingDelegate = OnboardAutoTrackingDelegate(camera)
) : BaseControl(camera, camera.settings()),
    AutoTracking by autoTracking,
    ControlDescriptionCapable by ControlDescriptionCapableDelegate(camera, camera),
    DisplayModeControl by camera,
    NightDenoiseControl by camera,
    NightSceneControl by camera,
    RangefinderControl by camera,
    StepZoomControl by unifiedZoom.stepZoom,
    TapControl by camera,
    VirtualFovControl by camera,
    ZoomCapable by unifiedZoom.zoomCapable
{
    // Exposes the unified zoom's factor stream directly, so the same object backs both this value
    // and the ZoomCapable and StepZoomControl delegates.
    override val zoomFactor: Observable<Float> = unifiedZoom.zoomFactor

    // These bindings are kept only so destroy() can release them, in list order. The scroll wheel
    // is bound to this control, so wheel input reaches the zoom delegates above.
    private val buttonBindings: List<Destroyable> = listOf(
        // Remote controller media buttons.
        MatriceMediaButtonBinding(camera, sensorState),
        // Scroll wheel drives zoom.
        ZoomWheelBinding(
            this,
            RemoteControllerKey.KeyScrollWheel
        )
    )

    // Resources owned by this class are released first, and super.destroy() runs last.
    override fun destroy() {
        autoTracking.destroy()
        for (b in buttonBindings) b.destroy()
        destroyZoom()
        super.destroy()
    }

    // Resolved from the component scope first, then from the root scope.
    override val overlayFragment: AbstractOverlayFragment? get() {
        // A single lambda is shared by both lookups, so the component scope and the root scope
        // receive the same camera parameter.
        val parameters: () -> DefinitionParameters = { parametersOf(camera) }
        val scope = scopeHolder.scope.get()
        if (scope != null) {
            // Any exception from the scoped lookup is logged and turned into null, so the lookup
            // falls through to the root scope instead of failing.
            val fragment = try {
                scope.get(AbstractOverlayFragment::class, null, parameters)
            } catch (e: Exception) {
                KoinApplication.logger.error("Can't get instance for " + AbstractOverlayFragment::class.getFullName())
                null
            }
            if (fragment != null) return fragment
        }
        // If the root scope also throws, the error is logged and the getter returns null, meaning
        // no overlay for this camera.
        return try {
            getKoin().rootScope.get(AbstractOverlayFragment::class, null, parameters)
        } catch (e: Exception) {
            KoinApplication.logger.error("Can't get instance for " + AbstractOverlayFragment::class.getFullName())
            null
        }
    }

    // Resolved from the component scope first, then from the root scope.
    override val pillbarFragment: AbstractPillbarFragment? get() {
        // This follows the same two-step lookup as overlayFragment, for the pillbar type.
        val parameters: () -> DefinitionParameters = { parametersOf(camera) }
        val scope = scopeHolder.scope.get()
        if (scope != null) {
            val fragment = try {
                scope.get(AbstractPillbarFragment::class, null, parameters)
            } catch (e: Exception) {
                KoinApplication.logger.error("Can't get instance for " + AbstractPillbarFragment::class.getFullName())
                null
            }
            if (fragment != null) return fragment
        }
        return try {
            getKoin().rootScope.get(AbstractPillbarFragment::class, null, parameters)
        } catch (e: Exception) {
            KoinApplication.logger.error("Can't get instance for " + AbstractPillbarFragment::class.getFullName())
            null
        }
    }

    companion object {
        /**
         * Lets callers write M4eControl(camera) even though the constructor is private.
         */
        operator fun invoke(
            camera : M4eCamera,
        ) : M4eControl {
            return M4eControl(camera)
        }
    }
}
