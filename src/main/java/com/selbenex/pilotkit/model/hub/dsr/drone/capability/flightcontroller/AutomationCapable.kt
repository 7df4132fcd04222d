/*
 * Declares starting a go-to flight from a FlightPlan and stopping it, each reported as a
 * Completable.
 */
package com.selbenex.pilotkit.model.hub.dsr.drone.capability.flightcontroller

import com.selbenex.pilotkit.model.flightplanning.FlightPlan

import io.reactivex.rxjava3.core.Completable

interface AutomationCapable {
    fun startGoTo(flightPlan: com.selbenex.pilotkit.model.flightplanning.FlightPlan): Completable
    fun stopGoTo(): Completable
}
