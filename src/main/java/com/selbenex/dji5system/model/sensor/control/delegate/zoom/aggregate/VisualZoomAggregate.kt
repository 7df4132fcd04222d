/*
 * Builds the zoom controls for the visual camera. Here direct, step, reset and smooth all go
 * through one limited wrapper. SmoothZoom also needs the camera characteristics. The aggregate is
 * emitted only after SmoothZoom produces its value, unlike the thermal sets, which are emitted at
 * once.
 */
package com.selbenex.dji5system.model.sensor.control.delegate.zoom.aggregate

import com.selbenex.dji5system.model.sensor.camera.type.ZoomCamera
import com.selbenex.dji5system.model.sensor.control.delegate.zoom.components.LimitedDirectZoom
import com.selbenex.dji5system.model.sensor.control.delegate.zoom.components.ResetZoom
import com.selbenex.dji5system.model.sensor.control.delegate.zoom.components.SmoothZoom
import com.selbenex.dji5system.model.sensor.control.delegate.zoom.components.StepZoom
import com.selbenex.dji5system.model.sensor.control.delegate.zoom.components.VisualDirectZoom
import com.selbenex.pilotkit.model.sensor.camera.ZoomCharacteristics

import io.reactivex.rxjava3.core.Observable

fun visualZoomComponents(
    zoomCamera: ZoomCamera,
    characteristics: ZoomCharacteristics
): Observable<ZoomAggregate> {
    // Unlike the thermal sets, step and reset below use this limited wrapper as well.
    val direct = LimitedDirectZoom(VisualDirectZoom(zoomCamera))

    // SmoothZoom yields an Observable here, so each smooth value it emits becomes its own
    // ZoomAggregate.
    return SmoothZoom(direct, characteristics).map { smooth ->
        ZoomAggregate(
            direct = direct,
            smooth = smooth,
            step = StepZoom(direct),
            reset = ResetZoom(direct)
        )
    }
}
