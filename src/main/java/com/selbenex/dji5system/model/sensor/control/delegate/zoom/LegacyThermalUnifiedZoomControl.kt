/*
 * Wires a thermal camera's zoom so that it follows the camera's display mode. Each new mode yields
 * a fresh aggregate stream, and that stream feeds one shared UnifiedZoomControl.
 */
package com.selbenex.dji5system.model.sensor.control.delegate.zoom

import com.selbenex.dji5system.model.sensor.camera.type.ThermalCamera
import com.selbenex.dji5system.model.sensor.camera.type.ZoomCamera
import com.selbenex.dji5system.model.sensor.control.delegate.zoom.aggregate.ZoomAggregate
import com.selbenex.dji5system.model.sensor.control.delegate.zoom.aggregate.intersectLinkZoomAggregate
import com.selbenex.pilotkit.model.sensor.camera.ZoomCharacteristics
import com.selbenex.pilotkit.model.sensor.camera.type.DisplayModeCamera
import io.reactivex.rxjava3.core.Observable

/**
 * Thermal camera zoom, with the source keyed to display mode.
 *
 * The zoom components are rebuilt with [intersectLinkZoomAggregate] whenever the display mode changes.
 */
fun legacyThermalUnifiedZoomControl(
    displayModeCamera: DisplayModeCamera,
    thermalCamera: ThermalCamera,
    zoomCamera: ZoomCamera,
    characteristics: ZoomCharacteristics,
): UnifiedZoomControl {
    // distinctUntilChanged means that modes A, A, B build aggregates only twice. switchMap then
    // disposes of A's stream when B arrives, so commands never reach a stale mode's components.
    val zoomComponents: Observable<ZoomAggregate> = displayModeCamera.displayMode
        .distinctUntilChanged()
        .switchMap { mode ->
            intersectLinkZoomAggregate(
                mode,
                thermalCamera,
                zoomCamera,
                characteristics,
            )
        }

    // UnifiedZoomControl replays the latest aggregate and takes one per command. A command issued
    // before any display mode arrives therefore waits for the first aggregate.
    return UnifiedZoomControl(zoomComponents)
}
