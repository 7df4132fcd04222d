/*
 * Builds the zoom controls for driving the zoom and thermal cameras as one. A single
 * IntersectLinkZoom feeds a limited direct control and unwrapped step and reset controls. There is
 * no smooth control in this set. The result is an Observable that emits exactly one ZoomAggregate.
 */
package com.selbenex.dji5system.model.sensor.control.delegate.zoom.aggregate

import com.selbenex.dji5system.model.sensor.camera.type.ThermalCamera
import com.selbenex.dji5system.model.sensor.camera.type.ZoomCamera
import com.selbenex.dji5system.model.sensor.control.delegate.zoom.components.IntersectLinkZoom
import com.selbenex.dji5system.model.sensor.control.delegate.zoom.components.LimitedDirectZoom
import com.selbenex.dji5system.model.sensor.control.delegate.zoom.components.ResetZoom
import com.selbenex.dji5system.model.sensor.control.delegate.zoom.components.StepZoom

import io.reactivex.rxjava3.core.Observable

fun intersectLinkZoomComponents(
    zoomCamera: ZoomCamera,
    thermalCamera: ThermalCamera
): Observable<ZoomAggregate> {
    // The step, reset and limited direct controls all share this one instance.
    val zoom = IntersectLinkZoom(zoomCamera, thermalCamera)
    // This wrapper is the only control here that enforces limits.
    val direct = LimitedDirectZoom(zoom)

    // Step and reset act on the unlimited zoom; only direct zoom is limited
    return Observable.just(
        ZoomAggregate(
            direct = direct,
            smooth = null,
            step = StepZoom(zoom),
            reset = ResetZoom(zoom)
        )
    )
}
