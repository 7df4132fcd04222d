/*
 * Holds a continuous zoom start or stop request with a direction and speed; Direction serializes
 * as "in" or "out".
 */
package com.selbenex.pilotkit.model.hub.dsr.command

import com.selbenex.pilotkit.model.sensor.camera.ZoomCommand
import com.selbenex.pilotkit.model.sensor.camera.ZoomSpeed
import com.squareup.moshi.Json

data class ContinuousZoomCommand(
    val start: Boolean,
    val direction: Direction,
    val speed: ZoomSpeed
) {
    enum class Direction {
        @Json(name = "in") In,
        @Json(name = "out") Out;

        /**
         * In creates a fresh ZoomCommand.In on each call, while Out is referenced without
         * construction.
         */
        fun toZoomCommand(): ZoomCommand {
            return when (this) {
                In -> ZoomCommand.In()
                Out -> ZoomCommand.Out
            }
        }
    }
}
