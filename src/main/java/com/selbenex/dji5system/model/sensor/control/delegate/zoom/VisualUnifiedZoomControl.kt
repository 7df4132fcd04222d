package com.selbenex.dji5system.model.sensor.control.delegate.zoom

import com.selbenex.dji5system.model.sensor.camera.type.ZoomCamera
import com.selbenex.dji5system.model.sensor.control.delegate.zoom.aggregate.ZoomAggregate
import com.selbenex.dji5system.model.sensor.control.delegate.zoom.aggregate.visualZoomComponents
import com.selbenex.pilotkit.model.sensor.camera.ZoomCharacteristics
import com.selbenex.pilotkit.model.sensor.camera.type.DisplayModeCamera
import io.reactivex.rxjava3.core.Observable

/**
 * Visual zoom, with the source keyed to display mode.
 *
 * The zoom components are rebuilt with [visualZoomComponents] whenever the display mode changes.
 */
fun visualUnifiedZoomControl(
    displayModeCamera: DisplayModeCamera,
    zoomCamera: ZoomCamera,
    characteristics: ZoomCharacteristics,
): UnifiedZoomControl {
    val zoomComponents: Observable<ZoomAggregate> = displayModeCamera.displayMode
        .distinctUntilChanged()
        .switchMap {
            // The mode value is unused, but each mode change still builds fresh components from
            // the same arguments. The previous components are discarded.
            visualZoomComponents(zoomCamera, characteristics)
        }

    return UnifiedZoomControl(zoomComponents)
}
