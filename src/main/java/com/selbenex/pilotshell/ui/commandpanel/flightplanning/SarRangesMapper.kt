/*
 * Turns an optional drone constraint and a unit system into the allowed input ranges for a search
 * plan, filling in fixed defaults for missing constraint values. Both the metric and the imperial
 * range sets are built on every call, and the unit system picks which one is returned.
 */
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
        // Speeds are in meters per second, since the imperial set converts them with mpsToMph.
        // With the defaults, the metric speed range is 1..15.
        val minimumVelocity = constraint?.minimumVelocity ?: 1F
        val maximumVelocity = constraint?.maximumVelocity ?: 15F

        // Define SarRanges
        val overlapStep = maximumRadius / 30 * 100
        // With the default radius of 500, altitude tops out at 500 / 30 * 100 ≈ 1666.7. A
        // maximumRadius below 11.1 leaves width and length empty.
        val metric = FlightPlanViewModel.SarRanges(
                speed = minimumVelocity..maximumVelocity,
                altitude = 37F..overlapStep.toFloat(),
                distanceBtwLegs = 9F..200F,
                width = 11.1F..maximumRadius,
                length = 11.1F..maximumRadius
        )
        // Each imperial bound converts the matching metric bound. In both sets, only speed and the
        // upper bounds of altitude, width and length depend on the constraint.
        val imperial = FlightPlanViewModel.SarRanges(
                speed = minimumVelocity.mpsToMph().toFloat()..maximumVelocity.mpsToMph().toFloat(),
                altitude = 37F.metersToFeet().value.toFloat()..overlapStep.metersToFeet().value.toFloat(),
                distanceBtwLegs = 9F.metersToFeet().value.toFloat()..200F.metersToFeet().value.toFloat(),
                width = 11.1F.metersToFeet().value.toFloat()..maximumRadius.metersToFeet().value.toFloat(),
                length = 11.1F.metersToFeet().value.toFloat()..maximumRadius.metersToFeet().value.toFloat()
        )

        // The when has no else branch, so any new UnitSystem value needs its own branch here.
        return when (unitSystem) {
            UnitSystem.Metric -> metric
            UnitSystem.Imperial -> imperial
        }
    }
}
