/*
 * Pulls the drone constraint out of an optional flight plan drone, performing the same mapping as
 * SarConstraintMapper.
 */
package com.selbenex.pilotshell.ui.commandpanel.flightplanning

import com.selbenex.pilotkit.common.Optional
import com.selbenex.pilotkit.model.flightplanning.DroneConstraint
import com.selbenex.pilotkit.model.flightplanning.FlightPlanDrone
import io.reactivex.rxjava3.functions.Function

/**
 * Transforms [Optional] containing [FlightPlanDrone], to [Optional] containing
 * [DroneConstraint].
 */
internal object SectorSearchConstraintMapper : Function<Optional<FlightPlanDrone>, Optional<DroneConstraint>> {

    /**
     * A missing drone and a drone whose constraint is null both give an Optional holding null.
     */
    override fun apply(it: Optional<FlightPlanDrone>): Optional<DroneConstraint> = Optional(it.value?.constraint)
}
