/*
 * Read-only view of a flight plan. Most of its metadata, its action list, its drone and its
 * calculated distance and flight time are RxJava Observables of Optional values, where an empty
 * Optional means the value is absent. id, revId, bounds and isDirty are plain synchronous reads
 * instead.
 */
package com.selbenex.pilotkit.model.flightplanning.contexts

import com.selbenex.pilotkit.common.Optional
import com.selbenex.pilotkit.model.flightplanning.FlightPlan
import com.selbenex.pilotkit.model.flightplanning.FlightPlanDrone
import com.selbenex.pilotkit.model.flightplanning.Location

import io.reactivex.rxjava3.core.Observable

import java.util.Date

interface FlightPlanContext {
    val id: String?
    val revId: String?

    val name: Observable<Optional<String>>
    val uploaded: Observable<Optional<Boolean>>

    val createdAt: Observable<Optional<Date>>
    val updatedAt: Observable<Optional<Date>>
    val source: Observable<Optional<String>>
    val createdBy: Observable<Optional<String>>

    /**
     * Declared with out so that the edit and execution contexts can override it with lists of
     * their own narrower action context types.
     */
    val actions: Observable<out Optional<List<FlightActionContext>>>

    val drone: Observable<Optional<FlightPlanDrone>>

    // Calculated properties
    val distance: Observable<Optional<Float>>
    val flightTime: Observable<Optional<Float>>

    val bounds: Pair<Location, Location>?

    val launchLocation: Observable<Optional<Location>>
    val homeLocation: Observable<Optional<Location>>

    val isDirty: Boolean

    fun export(): FlightPlan

    fun clean()
}
