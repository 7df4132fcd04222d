/*
 * Picks the zoom controls for a display mode without touching the thermal camera's link setting.
 * Visual and Zoom modes get the visual set, Thermal gets the thermal set, and every other mode
 * gets the set that drives both cameras together.
 */
package com.selbenex.dji5system.model.sensor.control.delegate.zoom.aggregate

import com.selbenex.dji5system.model.sensor.camera.type.ThermalCamera
import com.selbenex.dji5system.model.sensor.camera.type.ZoomCamera
import com.selbenex.pilotkit.model.sensor.camera.DisplayMode
import com.selbenex.pilotkit.model.sensor.camera.ZoomCharacteristics

import io.reactivex.rxjava3.core.Observable

fun intersectLinkZoomAggregate(
    mode: DisplayMode,
    thermalCamera: ThermalCamera,
    zoomCamera: ZoomCamera,
    characteristics: ZoomCharacteristics
): Observable<ZoomAggregate> {
    return when (mode) {
        DisplayMode.Visual, DisplayMode.Zoom -> {
            visualZoomComponents(zoomCamera, characteristics)
        }
        DisplayMode.Thermal -> {
            thermalZoomComponents(thermalCamera)
        }
        else -> {
            // Any mode not matched above, including SideBySide, lands here and drives both cameras
            // together.
            intersectLinkZoomComponents(zoomCamera, thermalCamera)
        }
    }
}
