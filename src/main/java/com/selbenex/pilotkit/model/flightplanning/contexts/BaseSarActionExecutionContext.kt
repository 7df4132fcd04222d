/*
 * Holds the execution-time state of a FlightPlanSar action as one BehaviorRelay per field, each
 * seeded from the action passed to the constructor. Subclasses inherit these relays and add their
 * own. The current getters read each relay's latest Optional, so once a new value is accepted they
 * report it instead of the action's original field.
 */
package com.selbenex.pilotkit.model.flightplanning.contexts

import com.selbenex.pilotkit.common.Optional
import com.selbenex.pilotkit.model.flightplanning.DsWaypoint
import com.selbenex.pilotkit.model.flightplanning.FlightPlanSar
import com.selbenex.pilotkit.model.flightplanning.Location
import com.jakewharton.rxrelay3.BehaviorRelay

abstract class BaseSarActionExecutionContext<T : FlightPlanSar>(action: T)
    : BaseFlightActionExecutionContext<T>(action), SarActionExecutionContext {
    override val location: BehaviorRelay<Optional<Location>> =
        BehaviorRelay.createDefault(Optional(action.location))
    override val polygon: BehaviorRelay<Optional<List<Location>>> =
        BehaviorRelay.createDefault(Optional(action.polygon))
    override val gimbalAngle: BehaviorRelay<Optional<Int>> =
        BehaviorRelay.createDefault(Optional(action.gimbalAngle))
    override val takePhotos: BehaviorRelay<Optional<Boolean>> =
        BehaviorRelay.createDefault(Optional(action.takePhotos))
    override val waypoints: BehaviorRelay<Optional<List<DsWaypoint>>> =
        BehaviorRelay.createDefault(Optional(action.waypoints))
    override val terrainFollowEnabled: BehaviorRelay<Optional<Boolean>> =
        BehaviorRelay.createDefault(Optional(action.terrainFollowEnabled))

    /**
     * Returns null when the relay holds an empty Optional; the getters below unwrap their relays
     * the same way.
     */
    override val currentLocation: Location?
        get() = location.value?.value

    override val currentPolygon: List<Location>?
        get() = polygon.value?.value

    override val currentGimbalAngle: Int?
        get() = gimbalAngle.value?.value

    override val currentWaypoints: List<DsWaypoint>?
        get() = waypoints.value?.value

    /**
     * An absent value counts as false, so this returns true only when the relay holds true.
     */
    override fun shouldTakePhotos(): Boolean = takePhotos.value?.value ?: false

    /**
     * An absent value yields true here, unlike the survey context and the interface default.
     */
    override val isTerrainFollowEnabled: Boolean
        get() = terrainFollowEnabled.value?.value ?: true
}
