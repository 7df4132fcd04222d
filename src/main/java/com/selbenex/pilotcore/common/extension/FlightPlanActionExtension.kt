/*
 * Turns a flight plan action into the edit context matching its concrete type. The general entry
 * point checks the runtime type and forwards to one typed overload per action kind, each of which
 * wraps the action in its own context implementation along with the addedToPlan flag. Both layers
 * default addedToPlan to true.
 */
package com.selbenex.pilotcore.common.extension

import com.selbenex.pilotcore.model.flightplanning.contexts.DsrWaypointActionEditContextImpl
import com.selbenex.pilotcore.model.flightplanning.contexts.LineSearchActionEditContextImpl
import com.selbenex.pilotcore.model.flightplanning.contexts.OrbitActionEditContextImpl
import com.selbenex.pilotcore.model.flightplanning.contexts.ParallelSearchActionEditContextImpl
import com.selbenex.pilotcore.model.flightplanning.contexts.SectorSearchActionEditContextImpl
import com.selbenex.pilotcore.model.flightplanning.contexts.SurveyActionEditContextImpl
import com.selbenex.pilotcore.model.flightplanning.contexts.WaypointActionEditContextImpl
import com.selbenex.pilotkit.model.flightplanning.FlightPlanAction
import com.selbenex.pilotkit.model.flightplanning.FlightPlanDsrWaypoint
import com.selbenex.pilotkit.model.flightplanning.FlightPlanLineSearch
import com.selbenex.pilotkit.model.flightplanning.FlightPlanOrbit
import com.selbenex.pilotkit.model.flightplanning.FlightPlanParallelSearch
import com.selbenex.pilotkit.model.flightplanning.FlightPlanSectorSearch
import com.selbenex.pilotkit.model.flightplanning.FlightPlanSurvey
import com.selbenex.pilotkit.model.flightplanning.FlightPlanWaypoint
import com.selbenex.pilotkit.model.flightplanning.contexts.FlightActionEditContext
import java.security.InvalidParameterException

/**
 * In each branch the smart cast makes the call resolve to the typed overload below, not back to
 * this function; removing an overload turns its branch into endless recursion. When takes the
 * first matching branch, so a subtype must come before any supertype it extends.
 */
fun FlightPlanAction.toEditContext(addedToPlan: Boolean = true): FlightActionEditContext =
    when (this) {
        is FlightPlanOrbit -> toEditContext(addedToPlan)
        is FlightPlanSurvey -> toEditContext(addedToPlan)
        is FlightPlanDsrWaypoint -> toEditContext(addedToPlan)
        is FlightPlanWaypoint -> toEditContext(addedToPlan)
        is FlightPlanSectorSearch -> toEditContext(addedToPlan)
        is FlightPlanLineSearch -> toEditContext(addedToPlan)
        is FlightPlanParallelSearch -> toEditContext(addedToPlan)
        else -> throw InvalidParameterException("Cannot create edit context for ${this.type}")
    }

/**
 * The inferred return type is the concrete context class, so callers holding a FlightPlanOrbit get
 * OrbitActionEditContextImpl without a cast.
 */
fun FlightPlanOrbit.toEditContext(addedToPlan: Boolean = true) =
    OrbitActionEditContextImpl(this, addedToPlan)

fun FlightPlanSurvey.toEditContext(addedToPlan: Boolean = true) =
    SurveyActionEditContextImpl(this, addedToPlan)

fun FlightPlanDsrWaypoint.toEditContext(addedToPlan: Boolean = true) =
    DsrWaypointActionEditContextImpl(this, addedToPlan)

fun FlightPlanWaypoint.toEditContext(addedToPlan: Boolean = true) =
    WaypointActionEditContextImpl(this, addedToPlan)

fun FlightPlanSectorSearch.toEditContext(addedToPlan: Boolean = true) =
    SectorSearchActionEditContextImpl(this, addedToPlan)

fun FlightPlanLineSearch.toEditContext(addedToPlan: Boolean = true) =
    LineSearchActionEditContextImpl(this, addedToPlan)

fun FlightPlanParallelSearch.toEditContext(addedToPlan: Boolean = true) =
    ParallelSearchActionEditContextImpl(this, addedToPlan)
