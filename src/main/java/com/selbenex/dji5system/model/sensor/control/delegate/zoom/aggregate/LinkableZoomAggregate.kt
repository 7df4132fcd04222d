/*
 * Sets the thermal camera's link flag for the display mode, then emits the matching zoom controls.
 * Visual and Zoom modes turn the link off and use the visual set. Thermal and SideBySide use the
 * thermal set, with the link on only for SideBySide. Any other mode logs a warning and turns the
 * link on.
 */
package com.selbenex.dji5system.model.sensor.control.delegate.zoom.aggregate

import com.selbenex.dji5system.model.sensor.camera.type.ThermalCamera
import com.selbenex.dji5system.model.sensor.camera.type.ZoomCamera
import com.selbenex.pilotkit.model.log.DsLog
import com.selbenex.pilotkit.model.sensor.camera.DisplayMode
import com.selbenex.pilotkit.model.sensor.camera.ZoomCharacteristics

import io.reactivex.rxjava3.core.Observable

fun linkableZoomAggregate(
    mode: DisplayMode,
    thermalCamera: ThermalCamera,
    zoomCamera: ZoomCamera,
    characteristics: ZoomCharacteristics
): Observable<ZoomAggregate> {
    return when (mode) {
        DisplayMode.Visual, DisplayMode.Zoom -> {
            // andThen subscribes to the components only after setLink finishes, so the link state
            // is in place before any control is emitted.
            thermalCamera.setLink(false).andThen(
                visualZoomComponents(zoomCamera, characteristics)
            )
        }
        DisplayMode.Thermal, DisplayMode.SideBySide -> {
            // Thermal passes false and SideBySide passes true, so one branch serves both modes.
            thermalCamera.setLink(mode == DisplayMode.SideBySide).andThen(
                thermalZoomComponents(
                    thermalCamera
                )
            )
        }
        else -> {
            // This path has no defined behaviour, so it warns and falls back to linked thermal
            // zoom.
            DsLog.w("using link zoom outside of sidebyside, undefined behavior")
            thermalCamera.setLink(true).andThen(thermalZoomComponents(thermalCamera))
        }
    }
}
