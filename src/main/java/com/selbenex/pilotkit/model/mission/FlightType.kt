package com.selbenex.pilotkit.model.mission

/**
 * A flight type the ops hub mission allows; the hub sends only the id, which also serves as name.
 */
data class FlightType(
    val name: String,
    val id: String
) {
    companion object {
        /**
         * Stands for no flight type chosen; its id is empty like an empty clientFlightType.
         */
        val unspecified = FlightType(name = "Unspecified", id = "")
    }
}
