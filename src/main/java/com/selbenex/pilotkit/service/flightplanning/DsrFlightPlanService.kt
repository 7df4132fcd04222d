/*
 * Declares DSR flight plan editing: create or clear a plan, and setContext, which takes a nullable
 * plan and returns a nullable edit context; context streams an Optional edit context.
 */
package com.selbenex.pilotkit.service.flightplanning

import com.selbenex.pilotkit.common.Optional
import com.selbenex.pilotkit.model.flightplanning.FlightPlan
import com.selbenex.pilotkit.model.flightplanning.dsr.DsrFlightPlanEditContext

import io.reactivex.rxjava3.core.Observable

interface DsrFlightPlanService {
    val context: Observable<Optional<DsrFlightPlanEditContext>>

    fun createFlightPlan(): FlightPlan

    fun clearFlightPlan()

    fun setContext(plan: FlightPlan?): DsrFlightPlanEditContext?
}
