/*
 * Describes which kinds of flight action are enabled, as eight independent boolean flags, with
 * three ready-made presets. Being a data class, other combinations can be built with copy() from a
 * preset.
 */
package com.selbenex.pilotkit.model.flightplanning.contexts

data class SupportedFlightActions(
    val home: Boolean,
    val waypoints: Boolean,
    val orbits: Boolean,
    val surveys: Boolean,
    val sectorSearch: Boolean,
    val lineSearch: Boolean,
    val parallelSearch: Boolean,
    val gridSearch: Boolean
) {
    companion object {
        /**
         * Preset with every flag false, so no action kind is enabled.
         */
        val none = SupportedFlightActions(
            home = false,
            waypoints = false,
            orbits = false,
            surveys = false,
            sectorSearch = false,
            lineSearch = false,
            parallelSearch = false,
            gridSearch = false
        )

        /**
         * Preset enabling home, waypoints, orbits and surveys, with all four search kinds left
         * off.
         */
        val default = SupportedFlightActions(
            home = true,
            waypoints = true,
            orbits = true,
            surveys = true,
            sectorSearch = false,
            lineSearch = false,
            parallelSearch = false,
            gridSearch = false
        )

        /**
         * Preset with all eight flags true.
         */
        val all = SupportedFlightActions(
            home = true,
            waypoints = true,
            orbits = true,
            surveys = true,
            sectorSearch = true,
            lineSearch = true,
            parallelSearch = true,
            gridSearch = true
        )
    }
}
