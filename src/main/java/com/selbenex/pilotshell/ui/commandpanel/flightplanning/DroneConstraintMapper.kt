/*
 * Maps an optional flight-plan drone to an optional DroneConstraint by reading the drone's
 * constraint; an empty input yields an empty Optional instead of an error.
 */
package com.selbenex.pilotshell.ui.commandpanel.flightplanning

import com.selbenex.pilotkit.common.Optional
import com.selbenex.pilotkit.model.flightplanning.DroneConstraint
import com.selbenex.pilotkit.model.flightplanning.FlightPlanDrone
import io.reactivex.rxjava3.functions.Function

internal object DroneConstraintMapper : Function<Optional<FlightPlanDrone>, Optional<DroneConstraint>> {
    override fun apply(t: Optional<FlightPlanDrone>): Optional<DroneConstraint> {
        val (d) = t
        return Optional(d?.constraint)
    }
}
