/*
 * Pairs a wind speed with its direction as a plain value holder.
 */
package com.selbenex.pilotkit.model.flightcontroller

data class WindSpeed(
    val speed: Float,
    val direction: WindDirection
)
