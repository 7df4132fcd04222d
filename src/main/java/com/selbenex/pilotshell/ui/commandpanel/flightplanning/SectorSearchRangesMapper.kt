package com.selbenex.pilotshell.ui.commandpanel.flightplanning

import com.selbenex.pilotkit.model.flightplanning.DroneConstraint
import com.selbenex.pilotkit.model.storage.UnitSystem
import com.selbenex.pilotkit.model.storage.metersToFeet
import com.selbenex.pilotkit.model.storage.mpsToMph
import io.reactivex.rxjava3.functions.Function

/**
 * Maps value of [DroneConstraint] to [FlightPlanViewModel.SectorSearchRanges] by converting measurements
 * to expected [UnitSystem].
 */
internal object SectorSearchRangesMapper : Function<Pair<DroneConstraint?, UnitSystem>, FlightPlanViewModel.SectorSearchRanges> {

    override fun apply(pair: Pair<DroneConstraint?, UnitSystem>): FlightPlanViewModel.SectorSearchRanges {
        val (constraint, unitSystem) = pair

        // Define default drone constraint values
        val maximumRadius = constraint?.maximumRadius ?: 500F
        val minimumVelocity = constraint?.minimumVelocity ?: 1F
        val maximumVelocity = constraint?.maximumVelocity ?: 15F

        // Define SectorSearchRanges
        val metricSpacing = 60
        // With the default radius of 500, altitude tops out at 500 / 60 * 100 ≈ 833.3. A Float
        // divided by the Int 60 stays Float. A maximumRadius below 22.5 leaves radius empty.
        val metric = FlightPlanViewModel.SectorSearchRanges(
                speed = minimumVelocity..maximumVelocity,
                altitude = 37F..(maximumRadius / metricSpacing * 100),
                radius = 22.5F..maximumRadius
        )
        // Converts the same metric bounds, so both unit systems share one altitude ceiling before
        // conversion.
        val imperial = FlightPlanViewModel.SectorSearchRanges(
                speed = minimumVelocity.mpsToMph().toFloat()..maximumVelocity.mpsToMph().toFloat(),
                altitude = 37F.metersToFeet().value.toFloat()..
                        (maximumRadius / metricSpacing * 100).metersToFeet().value.toFloat(),
                radius = 22.5F.metersToFeet().value.toFloat()..maximumRadius.metersToFeet().value.toFloat()
        )

        return when (unitSystem) {
            UnitSystem.Metric -> metric
            UnitSystem.Imperial -> imperial
        }
    }
}
