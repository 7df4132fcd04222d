/*
 * Holds one flight plan as a Moshi-serialized model: its actions, home and launch locations, drone
 * and sync flags, with isDirty kept out of JSON by @Transient. The custom copy deep-copies mutable
 * parts and carries isDirty over. validate hands checking to each action in list order. bounds
 * folds home location, waypoints, orbit extremes, survey paths and SAR polygons into one
 * latitude/longitude box. equals and hashCode compare locations by coordinates only and leave
 * isDirty out, so a dirty plan equals its clean twin.
 */
package com.selbenex.pilotkit.model.flightplanning

import com.selbenex.pilotkit.common.extension.copy
import com.selbenex.pilotkit.common.extension.project
import com.selbenex.pilotkit.common.extension.toLocation
import com.squareup.moshi.JsonClass
import java.util.Date

/**
 * All persisted fields are nullable, and isDirty defaults to false, so Moshi can build a plan from
 * JSON that omits it.
 */
@JsonClass(generateAdapter = true)
data class FlightPlan(
    var actions: List<FlightPlanAction>?,
    override val createdAt: Date?,
    override var createdBy: String?,
    var distance: Float?,
    var drone: FlightPlanDrone?,
    var flightTime: Float?,
    var homeLocation: Location?,
    override var id: String?,
    override var revId: String?,
    var launchLocation: Location?,
    override val name: String?,
    var source: String?,
    override var uploaded: Boolean?,
    override var syncPending: Boolean?,
    override var userSaved: Boolean?,
    var updatedAt: Date?,
    @Transient var isDirty: Boolean = false
) : FlightPlanMetadata {

    /**
     * Copies the plan while keeping [isDirty]; actions, dates, drone and locations are deep copied unless given.
     */
    fun copy(
        actions: List<FlightPlanAction>? = this.actions?.map { it.copy() },
        createdAt: Date? = this.createdAt?.copy(),
        createdBy: String? = this.createdBy,
        distance: Float? = this.distance,
        drone: FlightPlanDrone? = this.drone?.copy(),
        flightTime: Float? = this.flightTime,
        homeLocation: Location? = this.homeLocation?.copy(),
        id: String? = this.id,
        rev: String? = this.revId,
        launchLocation: Location? = this.launchLocation?.copy(),
        name: String? = this.name,
        source: String? = this.source,
        uploaded: Boolean? = this.uploaded,
        syncPending: Boolean? = this.syncPending,
        userSaved: Boolean? = this.userSaved,
        updatedAt: Date? = this.updatedAt?.copy()
    ): FlightPlan = FlightPlan(
        actions, createdAt, createdBy, distance, drone, flightTime, homeLocation, id, rev,
        launchLocation, name, source, uploaded, syncPending, userSaved, updatedAt, isDirty
    )

    /**
     * Returns the first alert produced by any action, in list order, or null when actions are
     * null, empty or all pass.
     */
    fun validate(): FlightPlanAlert? {
        // forEach is inline, so the return inside the lambda leaves validate itself and skips the
        // remaining actions.
        actions.orEmpty().forEach { action ->
            action.validate()?.let { return it }
        }
        return null
    }

    /**
     * Returns [Pair.first] as the (max latitude, min longitude) corner and [Pair.second] as the
     * (min latitude, max longitude) corner of the [FlightPlan] if any.
     */
    val bounds: kotlin.Pair<Location, Location>? get() {
        // A plan with no actions has no bounds, even if homeLocation is set.
        val actions = actions ?: return null
        if (actions.isEmpty()) {
            return null
        }
        // NaN marks an edge as not yet set; a home location seeds all four edges, so the box
        // always contains it.
        var maxLat: Double = homeLocation?.latitude ?: Double.NaN
        var minLat: Double = homeLocation?.latitude ?: Double.NaN
        var maxLon: Double = homeLocation?.longitude ?: Double.NaN
        var minLon: Double = homeLocation?.longitude ?: Double.NaN
        // Mutates the captured edges; the NaN test lets the first point set every edge at once.
        fun udpateBounds(loc: Location) {
            if (maxLat.isNaN() || loc.latitude > maxLat) {
                maxLat = loc.latitude
            }
            if (minLat.isNaN() || loc.latitude < minLat) {
                minLat = loc.latitude
            }
            if (minLon.isNaN() || loc.longitude < minLon) {
                minLon = loc.longitude
            }
            if (maxLon.isNaN() || loc.longitude > maxLon) {
                maxLon = loc.longitude
            }
        }
        // Action types not matched below add nothing to the box.
        actions.forEach { action ->
            when (action) {
                is FlightPlanOrbit -> {
                    val location = action.location
                    val radius = action.radius
                    // An orbit missing either its centre or its radius is skipped.
                    if (location != null && radius != null) {
                        // The 0 projection can raise maxLat, the -90 projection lower minLon, the
                        // 180 projection lower minLat and the 90 projection raise maxLon; the
                        // orbit is not run through udpateBounds.
                        val topPoint = location.project(0f, radius)
                        val leftPoint = location.project(-90f, radius)
                        val bottomPoint = location.project(180f, radius)
                        val rightPoint = location.project(90f, radius)
                        if (maxLat.isNaN() || topPoint.latitude > maxLat) {
                            maxLat = topPoint.latitude
                        }
                        if (minLon.isNaN() || leftPoint.longitude < minLon) {
                            minLon = leftPoint.longitude
                        }
                        if (minLat.isNaN() || bottomPoint.latitude < minLat) {
                            minLat = bottomPoint.latitude
                        }
                        if (maxLon.isNaN() || rightPoint.longitude > maxLon) {
                            maxLon = rightPoint.longitude
                        }
                    }
                }
                is FlightPlanWaypoint -> {
                    // A waypoint without a location is skipped.
                    val location = action.location
                    if (location != null) {
                        udpateBounds(location)
                    }
                }
                is FlightPlanSurvey -> action.flightPath?.forEach { loc ->
                    udpateBounds(loc)
                }
                is FlightPlanSar -> action.polygon?.forEach { loc ->
                    udpateBounds(loc)
                }
            }
        }
        // Every update sets all four edges together, so they are either all set or all NaN; NaN
        // here means no home location and no usable action location. Example: home (10, 20) and
        // one waypoint (12, 18) give maxLat 12, minLat 10, minLon 18 and maxLon 20, so the result
        // is (12, 18) to (10, 20).
        if (!maxLat.isNaN() && !minLat.isNaN() && !minLon.isNaN() && !maxLon.isNaN()) {
            val maxCoord = (maxLat to minLon).toLocation()
            val minCoord = (minLat to maxLon).toLocation()
            return maxCoord to minCoord
        }
        return null
    }

    /**
     * Leaves out isDirty and compares only the coordinates of the two locations. A null location
     * matches only another null location.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is FlightPlan) {
            return false
        }
        return actions == other.actions &&
                createdAt == other.createdAt &&
                createdBy == other.createdBy &&
                distance == other.distance &&
                drone == other.drone &&
                flightTime == other.flightTime &&
                homeLocation?.latitude == other.homeLocation?.latitude &&
                homeLocation?.longitude == other.homeLocation?.longitude &&
                id == other.id &&
                revId == other.revId &&
                launchLocation?.latitude == other.launchLocation?.latitude &&
                launchLocation?.longitude == other.launchLocation?.longitude &&
                name == other.name &&
                source == other.source &&
                uploaded == other.uploaded &&
                syncPending == other.syncPending &&
                userSaved == other.userSaved &&
                updatedAt == other.updatedAt
    }

    override fun hashCode(): Int {
        // Each field hash is multiplied by 31 and added. This covers the same fields equals
        // checks, so equal plans hash equally. Int overflow simply wraps.
        var result = (actions?.hashCode() ?: 0) * 31
        result += (createdAt?.hashCode() ?: 0) * 31
        result += (createdBy?.hashCode() ?: 0) * 31
        result += (distance?.hashCode() ?: 0) * 31
        result += (drone?.hashCode() ?: 0) * 31
        result += (flightTime?.hashCode() ?: 0) * 31
        // Locations hash by coordinates only, as equals compares them
        result += (homeLocation?.latitude?.hashCode() ?: 0) * 31
        result += (homeLocation?.longitude?.hashCode() ?: 0) * 31
        result += (id?.hashCode() ?: 0) * 31
        result += (revId?.hashCode() ?: 0) * 31
        result += (launchLocation?.latitude?.hashCode() ?: 0) * 31
        result += (launchLocation?.longitude?.hashCode() ?: 0) * 31
        result += (name?.hashCode() ?: 0) * 31
        result += (source?.hashCode() ?: 0) * 31
        result += (uploaded?.hashCode() ?: 0) * 31
        result += (syncPending?.hashCode() ?: 0) * 31
        result += (userSaved?.hashCode() ?: 0) * 31
        result += (updatedAt?.hashCode() ?: 0) * 31
        // The sum is returned as is, with nothing mixed in for isDirty.
        return result
    }
}
