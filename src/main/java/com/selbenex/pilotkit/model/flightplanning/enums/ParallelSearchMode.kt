/*
 * Enumerates three parallel search modes, with no data attached to them.
 */
package com.selbenex.pilotkit.model.flightplanning.enums

enum class ParallelSearchMode {
    Single,
    Double,
    Grid
}
