/*
 * Holds four stick axis values read from the JSON keys lx_n, ly_n, rx_n and ry_n, and turns them
 * into a MoveCommand by scaling each axis by one shared factor.
 */
package com.selbenex.pilotkit.model.hub.dsr.command

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class SticksCommand(
    @Json(name = "lx_n")
    val lxN: Double,
    @Json(name = "ly_n")
    val lyN: Double,
    @Json(name = "rx_n")
    val rxN: Double,
    @Json(name = "ry_n")
    val ryN: Double
) {
    /**
     * Left Y becomes forward, right Y lateral, right X rotate and left X vertical; for example,
     * lyN 0.5 gives forward 10.0. The four values are passed by position, so their order must
     * match MoveCommand's constructor.
     */
    fun toMoveCommand(): MoveCommand {
        val forward = lyN * SCALE_FACTOR
        val lateral = ryN * SCALE_FACTOR
        val rotate = rxN * SCALE_FACTOR
        val vertical = lxN * SCALE_FACTOR

        return MoveCommand(
            forward,
            lateral,
            rotate,
            vertical
        )
    }

    companion object {
        /**
         * Scale factor applied to the normalized stick values to get move command speeds.
         */
        const val SCALE_FACTOR: Int = 20
    }
}
