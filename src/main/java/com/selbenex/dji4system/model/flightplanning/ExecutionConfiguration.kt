/*
 * Pairs a mission of any type with action mappings that are matched by mission index.
 */
package com.selbenex.dji4system.model.flightplanning

import com.selbenex.pilotkit.model.flightplanning.contexts.FlightPlanActionMapping

internal data class ExecutionConfiguration<T>(
        val actions: List<FlightPlanActionMapping>,
        val mission: T
)
