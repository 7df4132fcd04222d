/*
 * Unwraps the optional constraint and pairs it with a unit system, in the constraint-first order
 * that SectorSearchRangesMapper destructures.
 */
package com.selbenex.pilotshell.ui.commandpanel.flightplanning

import com.selbenex.pilotkit.common.Optional
import com.selbenex.pilotkit.model.flightplanning.DroneConstraint
import com.selbenex.pilotkit.model.storage.UnitSystem
import io.reactivex.rxjava3.functions.BiFunction

/**
 * Combines [Optional] containing [DroneConstraint] with [UnitSystem].
 */
internal object SectorSearchConstraintUnitCombiner : BiFunction<Optional<DroneConstraint>, UnitSystem, Pair<DroneConstraint?, UnitSystem>> {

    /**
     * An Optional without a value becomes a null first element, which SectorSearchRangesMapper
     * replaces with its default limits.
     */
    override fun apply(droneConstraint: Optional<DroneConstraint>, unitSystem: UnitSystem) = droneConstraint.value to unitSystem
}
