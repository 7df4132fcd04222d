/*
 * Presents an M3eCamera as a sensor control. BaseControl gets the camera and its settings host,
 * while display mode, tap, virtual FOV and description calls go to the camera. Step zoom, zoom
 * capability and zoomFactor all share one UnifiedZoomControl. Remote controller record and shutter
 * keys become press events through a media button binding. Overlay and pillbar fragments are
 * resolved through Koin with the camera as parameter on every access rather than cached.
 */
package com.selbenex.dji5system.model.sensor.control

import com.selbenex.dji5system.common.extension.observe
import com.selbenex.dji5system.model.sensor.camera.M3eCamera
import com.selbenex.dji5system.model.sensor.control.delegate.ControlDescriptionCapableDelegate
import com.selbenex.dji5system.model.sensor.control.delegate.zoom.UnifiedZoomControl
import com.selbenex.dji5system.model.sensor.control.delegate.zoom.visualUnifiedZoomControl
import com.selbenex.pilotkit.model.hub.dsr.drone.capability.sensor.control.ControlDescriptionCapable
import com.selbenex.pilotkit.model.hub.dsr.drone.capability.sensor.control.ZoomCapable
import com.selbenex.pilotkit.model.sensor.camera.ZoomCharacteristics
import com.selbenex.pilotkit.model.sensor.control.BaseMediaButtonBinding
import com.selbenex.pilotkit.model.sensor.control.type.DisplayModeControl
import com.selbenex.pilotkit.model.sensor.control.type.StepZoomControl
import com.selbenex.pilotkit.model.sensor.control.type.TapControl
import com.selbenex.pilotkit.model.sensor.control.type.VirtualFovControl
import com.selbenex.pilotkit.ui.sensor.AbstractOverlayFragment
import com.selbenex.pilotkit.ui.sensor.AbstractPillbarFragment

import dji.sdk.keyvalue.key.RemoteControllerKey

import io.reactivex.rxjava3.core.Observable

import org.koin.core.KoinApplication
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.parameter.parametersOf
import org.koin.core.scope.Scope
import org.koin.ext.getFullName

/**
 * The default zoom uses digital zoom characteristics; passing a different UnifiedZoomControl
 * changes stepZoom, zoomCapable and zoomFactor together, since all three read from it.
 */
class M3eControl(
    private val camera: M3eCamera,
    private val unifiedZoom: UnifiedZoomControl = visualUnifiedZoomControl(camera, camera, ZoomCharacteristics.digital)
) :
    BaseControl(camera, camera.settings()),
    ControlDescriptionCapable by ControlDescriptionCapableDelegate(camera, camera),
    DisplayModeControl by camera,
    StepZoomControl by unifiedZoom.stepZoom,
    TapControl by camera,
    VirtualFovControl by camera,
    ZoomCapable by unifiedZoom.zoomCapable
{

    override val zoomFactor: Observable<Float> = unifiedZoom.zoomFactor

    // buffer(2, 1) emits overlapping pairs of consecutive key states, and the filter keeps only
    // false-then-true pairs, so a held key counts once: states false, true, true, false, true give
    // two presses.
    private val buttonBinding = BaseMediaButtonBinding(
        camera,
        sensorState,
        RemoteControllerKey.KeyRecordButtonDown.observe()
            .buffer(2, 1)
            .filter { !it[0] && it[1] },
        RemoteControllerKey.KeyShutterButtonDown.observe()
            .buffer(2, 1)
            .filter { !it[0] && it[1] }
    )

    override fun destroy() {
        buttonBinding.destroy()
        destroyZoom()
        super.destroy()
    }

    // T is inferred from the property type, so this getter resolves an AbstractOverlayFragment.
    override val overlayFragment: AbstractOverlayFragment?
        get() = resolveFragment { parametersOf(camera) }

    override val pillbarFragment: AbstractPillbarFragment?
        get() = resolveFragment { parametersOf(camera) }

    // Looks the instance up in the drone scope first, then falls back to the root scope
    private inline fun <reified T : Any> resolveFragment(noinline parameters: () -> DefinitionParameters): T? {
        // A missing drone scope goes straight to the root scope. A null or failed scoped lookup
        // also falls through to it, and null is returned only when both fail, with each failure
        // logged.
        val scope = scopeHolder.scope.get() as Scope?
        if (scope != null) {
            val instance: T? = try {
                scope.get(T::class, null, parameters)
            } catch (e: Exception) {
                KoinApplication.logger.error("Can't get instance for ${T::class.getFullName()}")
                null
            }
            if (instance != null) {
                return instance
            }
        }
        return try {
            getKoin().rootScope.get(T::class, null, parameters)
        } catch (e: Exception) {
            KoinApplication.logger.error("Can't get instance for ${T::class.getFullName()}")
            null
        }
    }
}
