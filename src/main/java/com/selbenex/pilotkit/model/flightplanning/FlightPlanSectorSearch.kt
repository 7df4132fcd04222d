/*
 * Concrete sector-search action serialized with Moshi. It adds a radius to the search-and-rescue
 * base, and its type defaults to SectorSearch. Its copy, equals and hashCode extend the base
 * versions so that the extra fields take part.
 */
package com.selbenex.pilotkit.model.flightplanning

import com.selbenex.pilotkit.model.flightplanning.enums.FlightActionEndAction
import com.selbenex.pilotkit.model.flightplanning.enums.FlightActionType
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
class FlightPlanSectorSearch(
        @Json(name = "_id") override val id: String,
        @Json(name = "_rev") override var rev: String?,
        override var name: String?,
        override var altitude: Float?,
        override var speed: Float?,
        override var gimbalAngle: Int?,
        var radius: Float?,
        override var endAction: FlightActionEndAction?,
        @Json(name = "position") override var location: Location?,
        override var takePhotos: Boolean?,
        @Json(name = "startPoint") override var homeLocation: Location? = null,
        override var terrainFollowEnabled: Boolean?,
        override var polygon: List<Location>? = null,
        override var waypoints: List<DsWaypoint>? = null,
        override var stopPoint: StopPoint? = null,
        override var isDirty: Boolean = false,
        override val type: FlightActionType = FlightActionType.SectorSearch
) : FlightPlanSar() {
    /**
     * Location, home location, each polygon point and the stop point are duplicated through their
     * copy methods, but the copy shares the same waypoints list. Type is not passed, so the copy
     * always gets SectorSearch.
     */
    override fun copy() = FlightPlanSectorSearch(
        id, rev, name, altitude, speed, gimbalAngle, radius, endAction, location?.copy(),
        takePhotos, homeLocation?.copy(), terrainFollowEnabled, polygon?.map { it.copy() },
        waypoints, stopPoint?.copy(), isDirty
    )

    /**
     * Compares the two fields the base ignores before delegating, so any other FlightPlanSar
     * subtype never compares equal here.
     */
    override fun equals(other: Any?) = when (other) {
        is FlightPlanSectorSearch -> {
            radius == other.radius && terrainFollowEnabled == other.terrainFollowEnabled && super.equals(other)
        }
        else -> false
    }

    /**
     * A null radius hashes to 0 through Kotlin's nullable hashCode.
     */
    override fun hashCode() = (super.hashCode() * 31 + radius.hashCode()) * 31 + (terrainFollowEnabled?.hashCode() ?: 0)
}
