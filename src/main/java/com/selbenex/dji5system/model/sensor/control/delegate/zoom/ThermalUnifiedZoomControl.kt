package com.selbenex.dji5system.model.sensor.control.delegate.zoom

import com.selbenex.dji5system.model.sensor.camera.type.ThermalCamera
import com.selbenex.dji5system.model.sensor.camera.type.ZoomCamera
import com.selbenex.dji5system.model.sensor.control.delegate.zoom.aggregate.ZoomAggregate
import com.selbenex.dji5system.model.sensor.control.delegate.zoom.aggregate.linkableZoomAggregate
import com.selbenex.pilotkit.model.sensor.camera.ZoomCharacteristics
import com.selbenex.pilotkit.model.sensor.camera.type.DisplayModeCamera
import io.reactivex.rxjava3.core.Observable

/**
 * Thermal camera zoom, with the source keyed to display mode.
 *
 * The zoom components are rebuilt with [linkableZoomAggregate] whenever the display mode changes;
 * [switchMap] keeps only the current mode's components alive.
 */
fun thermalUnifiedZoomControl(
    displayModeCamera: DisplayModeCamera,
    thermalCamera: ThermalCamera,
    zoomCamera: ZoomCamera,
    characteristics: ZoomCharacteristics,
): UnifiedZoomControl {
    // A repeated display mode is dropped, so the aggregate is rebuilt only on a real mode change.
    // switchMap then unsubscribes from the previous mode's aggregate before the new one emits.
    val zoomComponents: Observable<ZoomAggregate> = displayModeCamera.displayMode
        .distinctUntilChanged()
        .switchMap { displayMode ->
            linkableZoomAggregate(
                displayMode,
                thermalCamera,
                zoomCamera,
                characteristics,
            )
        }

    return UnifiedZoomControl(zoomComponents)
}
