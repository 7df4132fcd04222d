package com.selbenex.dji5system.model.sensor.control.delegate.zoom

import com.selbenex.dji5system.model.sensor.camera.type.ZoomCamera
import com.selbenex.dji5system.model.sensor.control.delegate.zoom.aggregate.visualZoomComponents
import com.selbenex.pilotkit.model.sensor.camera.ZoomCharacteristics

/**
 * Single-mode zoom: no display mode branching. Wraps [visualZoomComponents] directly.
 */
fun singleModeUnifiedZoomControl(
    zoomCamera: ZoomCamera,
    characteristics: ZoomCharacteristics,
): UnifiedZoomControl = UnifiedZoomControl(visualZoomComponents(zoomCamera, characteristics))
