/*
 * Keeps only the drones whose supportsFlightPlanning flag is true, in their input order, and
 * returns them in a new list.
 */
package com.selbenex.pilotshell.ui.commandpanel.flightplanning

import com.selbenex.pilotkit.model.StockDrone

import io.reactivex.rxjava3.functions.Function

internal object FilterFlightPlanDrones :
    Function<List<StockDrone>, List<StockDrone>> {

    override fun apply(drones: List<StockDrone>): List<StockDrone> {

        val result: MutableList<StockDrone> = ArrayList()

        for (drone in drones) {

            // Comparing with true keeps a drone only when the flag is exactly true; any other
            // value drops it.
            if (drone.supportsFlightPlanning == true) {

                result.add(drone)

            }

        }

        return result

    }
}
