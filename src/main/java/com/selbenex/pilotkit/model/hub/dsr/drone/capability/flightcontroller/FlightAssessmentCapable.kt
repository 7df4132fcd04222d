/*
 * Declares a single stream of FlightAssessment values, with nothing for setting or commanding.
 */
package com.selbenex.pilotkit.model.hub.dsr.drone.capability.flightcontroller

import com.selbenex.pilotkit.model.hub.dsr.command.FlightAssessment

import io.reactivex.rxjava3.core.Observable

interface FlightAssessmentCapable {
    val flightAssessment: Observable<com.selbenex.pilotkit.model.hub.dsr.command.FlightAssessment>
}
