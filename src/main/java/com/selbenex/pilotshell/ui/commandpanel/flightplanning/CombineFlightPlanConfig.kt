/*
 * Combines two lists and two strings into one StockConfig, passing each argument straight through.
 * The parameter order must match the order of the sources given to the combining operator.
 */
package com.selbenex.pilotshell.ui.commandpanel.flightplanning

import com.selbenex.pilotkit.model.StockDrone
import com.selbenex.pilotkit.model.StockSensor

import io.reactivex.rxjava3.functions.Function4

internal object CombineFlightPlanConfig : Function4<List<StockDrone>, List<StockSensor>, String, String, FlightPlanViewModel.StockConfig> {
    override fun apply(
        drones: List<StockDrone>,
        sensors: List<StockSensor>,
        plans: String,
        config: String
    ): FlightPlanViewModel.StockConfig = FlightPlanViewModel.StockConfig(drones, sensors, plans, config)
}
