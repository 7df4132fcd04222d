package com.selbenex.pilotshell.ui.commandpanel.flightplanning

import com.selbenex.pilotkit.model.flightplanning.DroneConstraint
import com.selbenex.pilotkit.model.storage.UnitSystem
import com.selbenex.pilotkit.model.storage.metersToFeet
import com.selbenex.pilotkit.model.storage.mpsToMph
import io.reactivex.rxjava3.functions.Function

/**
 * Maps value of [DroneConstraint] to [FlightPlanViewModel.SarRanges] by converting measurements
 * to expected [UnitSystem].
 */
internal object SarRangesMapper : Function<Pair<DroneConstraint?, UnitSystem>, FlightPlanViewModel.SarRanges> {

    override fun apply(pair: Pair<DroneConstraint?, UnitSystem>): FlightPlanViewModel.SarRanges {
        val (constraint, unitSystem) = pair

        // Define default drone constraint values
        val maximumRadius = constraint?.maximumRadius ?: 500F
        val minimumVelocity = constraint?.minimumVelocity ?: 1F
        val maximumVelocity = constraint?.maximumVelocity ?: 15F

        // Define SarRanges
        val overlapStep = maximumRadius / 30 * 100
        // With the default radius of 500, overlap tops out at 500 / 30 * 100 ≈ 1666.7. The
        // velocity range goes in the metric argument. A maximumRadius below 11.1 leaves radius and
        // extendSearch empty.
        val metric = FlightPlanViewModel.SarRanges(
                metric = minimumVelocity..maximumVelocity,
                overlap = 37F..overlapStep.toFloat(),
                spacing = 9F..200F,
                radius = 11.1F..maximumRadius,
                extendSearch = 11.1F..maximumRadius
        )
        // These are the same bounds converted, with velocities through mpsToMph and distances
        // through metersToFeet.
        val imperial = FlightPlanViewModel.SarRanges(
                metric = minimumVelocity.mpsToMph().toFloat()..maximumVelocity.mpsToMph().toFloat(),
                overlap = 37F.metersToFeet().toFloat()..overlapStep.metersToFeet().toFloat(),
                spacing = 9F.metersToFeet().toFloat()..200F.metersToFeet().toFloat(),
                radius = 11.1F.metersToFeet().toFloat()..maximumRadius.metersToFeet().toFloat(),
                extendSearch = 11.1F.metersToFeet().toFloat()..maximumRadius.metersToFeet().toFloat()
        )

        // This when is exhaustive over UnitSystem without else, so a new unit system fails
        // compilation here.
        return when (unitSystem) {
            UnitSystem.Metric -> metric
            UnitSystem.Imperial -> imperial
        }
    }
}
