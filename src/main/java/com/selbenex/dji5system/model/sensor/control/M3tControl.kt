/*
 * Builds the control object for an M3T camera. Most control interfaces are delegated straight to
 * the camera. Zoom comes from one thermal unified zoom control, and settings come from a composite
 * host. Record and shutter buttons on the remote controller are bound to media actions only on the
 * press edge. Pillbar and overlay fragments are resolved through Koin: the drone scope first, then
 * the root scope. Switching display mode first clears the thermal overlay. destroy() stops the
 * button binding before zoom and base teardown.
 */
package com.selbenex.dji5system.model.sensor.control

import com.selbenex.dji5system.common.Dji5Component
import com.selbenex.dji5system.common.extension.observe
import com.selbenex.dji5system.model.sensor.camera.M3tCamera
import com.selbenex.dji5system.model.sensor.camera.type.continuousFocus
import com.selbenex.dji5system.model.sensor.camera.type.thermalCamera
import com.selbenex.dji5system.model.sensor.camera.type.videoResolution
import com.selbenex.dji5system.model.sensor.control.delegate.ControlDescriptionCapableDelegate
import com.selbenex.dji5system.model.sensor.control.delegate.ThermalOverlayControlDelegate
import com.selbenex.dji5system.model.sensor.control.delegate.zoom.UnifiedZoomControl
import com.selbenex.dji5system.model.sensor.control.delegate.zoom.thermalUnifiedZoomControl
import com.selbenex.dji5system.model.sensor.control.type.ThermalControl
import com.selbenex.dji5system.ui.systeminfo.ThermalSystemInfoFragment
import com.selbenex.pilotkit.model.hub.dsr.drone.capability.sensor.control.ControlDescriptionCapable
import com.selbenex.pilotkit.model.hub.dsr.drone.capability.sensor.control.ZoomCapable
import com.selbenex.pilotkit.model.sensor.camera.DisplayMode
import com.selbenex.pilotkit.model.sensor.camera.ThermalOverlay
import com.selbenex.pilotkit.model.sensor.camera.ZoomCharacteristics
import com.selbenex.pilotkit.model.sensor.camera.type.ledShooting
import com.selbenex.pilotkit.model.sensor.camera.type.photoCaptureSource
import com.selbenex.pilotkit.model.sensor.camera.type.videoCaptureSource
import com.selbenex.pilotkit.model.sensor.control.BaseMediaButtonBinding
import com.selbenex.pilotkit.model.sensor.control.type.DisplayModeControl
import com.selbenex.pilotkit.model.sensor.control.type.StepZoomControl
import com.selbenex.pilotkit.model.sensor.control.type.TapControl
import com.selbenex.pilotkit.model.sensor.control.type.ThermalMeasureControl
import com.selbenex.pilotkit.model.sensor.control.type.ThermalOverlayControl
import com.selbenex.pilotkit.model.sensor.control.type.VirtualFovControl
import com.selbenex.pilotkit.model.setting.action.commonCameraSettings
import com.selbenex.pilotkit.model.setting.host.CompositeActionSettingHost
import com.selbenex.pilotkit.model.ui.ThermalSystemInfoButton
import com.selbenex.pilotkit.storage.GlobalDefault
import com.selbenex.pilotkit.ui.sensor.AbstractOverlayFragment
import com.selbenex.pilotkit.ui.sensor.AbstractPillbarFragment

import dji.sdk.keyvalue.key.RemoteControllerKey

import io.reactivex.rxjava3.core.Completable

import org.koin.core.KoinApplication
import org.koin.core.parameter.parametersOf
import org.koin.core.scope.Scope
import org.koin.ext.getFullName

/**
 * The first lambda supplies general camera settings, the second the photo capture source, and the
 * third the video capture source and resolution.
 */
private fun settings(camera: M3tCamera) = CompositeActionSettingHost(
    camera,
    {
        // Inside buildList, `this` is the MutableList being built, so the outer host receiver is
        // kept in a named value.
        val host = this
        buildList {
            // GlobalDefault is resolved from the Koin root scope each time this lambda runs. Like
            // any Koin get, it fails if no definition is registered there.
            addAll(host.commonCameraSettings(Dji5Component.koinApplication.koin.rootScope.get<GlobalDefault>()))
            add(host.ledShooting(camera))
            add(host.continuousFocus(camera))
            addAll(host.thermalCamera(camera))
        }
    },
    { listOf(photoCaptureSource(camera)) },
    { listOf(
        videoCaptureSource(camera),
        videoResolution(camera),
    )}
)

/**
 * Members written in this class take precedence over the delegates. In the button binding,
 * buffer(2, 1) pairs each button reading with the one before it. For example, the readings false,
 * true, true, false, true form the windows [f,t], [t,t], [t,f], [f,t], so only two presses pass
 * the filter.
 */
class M3tControl(
    private val camera: M3tCamera,
    private val unifiedZoom: UnifiedZoomControl = thermalUnifiedZoomControl(
        camera,
        camera,
        camera,
        ZoomCharacteristics.digital
    )
) : ControlDescriptionCapable by ControlDescriptionCapableDelegate(camera, camera),
    ThermalControl by camera,
    BaseControl(camera, settings(camera)),
    ThermalOverlayControl by ThermalOverlayControlDelegate(camera, camera),
    StepZoomControl by unifiedZoom.stepZoom,
    ZoomCapable by unifiedZoom.zoomCapable,
    TapControl by camera,
    ThermalMeasureControl by camera,
    VirtualFovControl by camera,
    DisplayModeControl by camera {

    // This comes from the same unifiedZoom instance as the step zoom and ZoomCapable delegates, so
    // all three share one zoom state.
    override val zoomFactor = unifiedZoom.zoomFactor

    // Buttons fire only on the transition from released to pressed
    private val buttonBinding = BaseMediaButtonBinding(
        camera,
        sensorState,
        RemoteControllerKey.KeyRecordButtonDown
            .observe()
            .buffer(2, 1)
            .filter { it[0] == false && it[1] == true },
        RemoteControllerKey.KeyShutterButtonDown
            .observe()
            .buffer(2, 1)
            .filter { it[0] == false && it[1] == true }
    )
    // The button binding is released first, so button presses stop before zoom and base state are
    // torn down.
    override fun destroy() {
        buttonBinding.destroy()
        destroyZoom()
        super.destroy()
    }

    // Resolved from the drone scope first, falling back to the root scope
    override val pillbarFragment: AbstractPillbarFragment?
        get() {
            // Wrapping it in a lambda builds the parameters only when the definition asks for
            // them, and injects the camera into the fragment.
            val parameters = { parametersOf(camera) }
            // When there is no current scope, the lookup goes straight to the root scope.
            val scope: Scope? = scopeHolder.scope.get()
            if (scope != null) {
                // A failed scoped lookup is logged and turned into null, so the root fallback
                // below still runs.
                val fragment = try {
                    scope.get<AbstractPillbarFragment>(null, parameters)
                } catch (e: Exception) {
                    KoinApplication.logger.error("Can't get instance for " + AbstractPillbarFragment::class.getFullName())
                    null
                }
                if (fragment != null) {
                    return fragment
                }
            }
            // If the root lookup also fails, the getter returns null. Nothing is cached, so each
            // access repeats the whole resolution.
            return try {
                getKoin().rootScope.get<AbstractPillbarFragment>(null, parameters)
            } catch (e: Exception) {
                KoinApplication.logger.error("Can't get instance for " + AbstractPillbarFragment::class.getFullName())
                null
            }
        }

    // Resolved from the drone scope first, falling back to the root scope
    override val overlayFragment: AbstractOverlayFragment?
        get() {
            // This follows the same scoped-then-root resolution as pillbarFragment, but for the
            // overlay fragment type.
            val parameters = { parametersOf(camera) }
            val scope: Scope? = scopeHolder.scope.get()
            if (scope != null) {
                val fragment = try {
                    scope.get<AbstractOverlayFragment>(null, parameters)
                } catch (e: Exception) {
                    KoinApplication.logger.error("Can't get instance for " + AbstractOverlayFragment::class.getFullName())
                    null
                }
                if (fragment != null) {
                    return fragment
                }
            }
            // A failure here is logged, and the property yields null.
            return try {
                getKoin().rootScope.get<AbstractOverlayFragment>(null, parameters)
            } catch (e: Exception) {
                KoinApplication.logger.error("Can't get instance for " + AbstractOverlayFragment::class.getFullName())
                null
            }
        }

    // The fragment is created only when the button's lambda is invoked, using the value of index
    // at that moment.
    override val systemInfoButton = ThermalSystemInfoButton { ThermalSystemInfoFragment.newInstance(index) }

    // concatArray subscribes in order. The overlay is set to None before the camera changes mode.
    // If clearing the overlay errors, the mode change never runs.
    override fun setDisplayMode(mode: DisplayMode) = Completable.concatArray(
        setThermalOverlay(ThermalOverlay.None),
        camera.setDisplayMode(mode)
    )
}
