package com.selbenex.pilotshell.ui.commandpanel.flightplanning

import com.selbenex.pilotkit.common.Optional
import com.selbenex.pilotkit.model.flightplanning.DroneConstraint
import com.selbenex.pilotkit.model.flightplanning.FlightPlanDrone
import io.reactivex.rxjava3.functions.Function
import kotlin.math.ceil

/**
 * Number of batteries needed for the plan's flight time, rounded up; assumes 20 minutes per
 * battery when the drone gives no limit. Empty when the flight time is unknown.
 */
internal object FlightTimeTextMapper
    : Function<Pair<Optional<Float>, Optional<FlightPlanDrone>>, Optional<String>> {
    override fun apply(t: Pair<Optional<Float>, Optional<FlightPlanDrone>>): Optional<String> {
        val (flightTime, drone) = t

        return Optional(
            flightTime.value?.let {
                // With no drone, or a drone without a limit, the 20-minute default applies.
                val constraint = drone.value?.constraint
                val batteryMinutes = constraint?.flightTime ?: DroneConstraint.DEFAULT_FLIGHT_TIME_MINUTES
                // The limit is in minutes, so it is multiplied by 60. For example, 2700 / (20 *
                // 60) = 2.25, rounded up to 3, and the Float ceil gives the text "3.0".
                ceil(it / (batteryMinutes * 60)).toString()
            }
        )
    }
}
