/*
 * Holds the set of zoom controls built for one display mode.
 */
package com.selbenex.dji5system.model.sensor.control.delegate.zoom.aggregate

import com.selbenex.dji5system.model.sensor.control.delegate.zoom.components.DirectZoom
import com.selbenex.dji5system.model.sensor.control.delegate.zoom.components.ResetZoom
import com.selbenex.dji5system.model.sensor.control.delegate.zoom.components.SmoothZoom
import com.selbenex.dji5system.model.sensor.control.delegate.zoom.components.StepZoom

/**
 * smooth is null in the thermal and linked sets, and set only for visual.
 */
data class ZoomAggregate(
    val direct: DirectZoom,
    val smooth: SmoothZoom?,
    val step: StepZoom,
    val reset: ResetZoom
)
