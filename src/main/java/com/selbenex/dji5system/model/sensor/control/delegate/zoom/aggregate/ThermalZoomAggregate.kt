/*
 * Builds the zoom controls for the thermal camera alone. ThermalDirectZoom drives the camera and
 * is wrapped in a limited direct control. Step and reset use the unwrapped instance. There is no
 * smooth control. The result is one ZoomAggregate emitted through Observable.just.
 */
package com.selbenex.dji5system.model.sensor.control.delegate.zoom.aggregate

import com.selbenex.dji5system.model.sensor.camera.type.ThermalCamera
import com.selbenex.dji5system.model.sensor.control.delegate.zoom.components.LimitedDirectZoom
import com.selbenex.dji5system.model.sensor.control.delegate.zoom.components.ResetZoom
import com.selbenex.dji5system.model.sensor.control.delegate.zoom.components.StepZoom
import com.selbenex.dji5system.model.sensor.control.delegate.zoom.components.ThermalDirectZoom

import io.reactivex.rxjava3.core.Observable

fun thermalZoomComponents(thermalCamera: ThermalCamera): Observable<ZoomAggregate> {
    // This instance is shared by the step, reset and limited direct controls.
    val zoom = ThermalDirectZoom(thermalCamera)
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
