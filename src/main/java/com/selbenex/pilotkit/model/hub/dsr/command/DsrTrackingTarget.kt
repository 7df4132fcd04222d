package com.selbenex.pilotkit.model.hub.dsr.command

import com.selbenex.pilotkit.model.sensor.videofeed.AutoTracking
import com.squareup.moshi.JsonClass

/**
 * Moshi reads and writes this through DsrTrackingTargetJsonAdapter, which requires all four fields.
 */
@JsonClass(generateAdapter = true)
data class DsrTrackingTarget(
    val x: Float,
    val y: Float,
    val width: Float,
    val height: Float
) {
    /**
     * Box fields are copied unchanged; whether the target is locked travels separately.
     */
    constructor(target: AutoTracking.Target) : this(
        x = target.box.x,
        y = target.box.y,
        width = target.box.width,
        height = target.box.height
    )
}
