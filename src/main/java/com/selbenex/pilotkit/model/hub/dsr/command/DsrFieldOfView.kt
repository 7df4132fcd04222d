/*
 * Describes a field of view as a box centred on zero, together with its full horizontal and
 * vertical spans.
 */
package com.selbenex.pilotkit.model.hub.dsr.command

import com.selbenex.pilotkit.model.sensor.taptocenter.FieldOfView
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class DsrFieldOfView(
    val left: Double,
    val top: Double,
    val right: Double,
    val bottom: Double,
    val horizontal: Double,
    val vertical: Double
) {
    /**
     * Splits each span evenly about zero. Example: horizontal 60 and vertical 40 give left -30,
     * right 30, top -20, bottom 20.
     */
    constructor(fov: FieldOfView) : this(
        left = -fov.horizontal.value / 2.0,
        top = -fov.vertical.value / 2.0,
        right = fov.horizontal.value / 2.0,
        bottom = fov.vertical.value / 2.0,
        horizontal = fov.horizontal.value,
        vertical = fov.vertical.value
    )
}
