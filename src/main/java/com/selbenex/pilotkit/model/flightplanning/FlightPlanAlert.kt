/*
 * Pairs a warning or error severity with integer title and message values.
 */
package com.selbenex.pilotkit.model.flightplanning

data class FlightPlanAlert(
    val type: Type,
    val title: Int,
    val msg: Int
) {

    enum class Type {
        Warning,
        Error,
    }
}
