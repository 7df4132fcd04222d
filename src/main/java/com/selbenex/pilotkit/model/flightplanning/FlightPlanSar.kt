/*
 * Defines the shared base for search-and-rescue flight plan actions. Subclasses supply the
 * nullable properties, and this class adds defaulting accessors, a validation rule and value
 * equality. Equality and hashing combine the inherited action fields with the location data, and
 * coordinates are compared through sameLatLng rather than object equality.
 */
package com.selbenex.pilotkit.model.flightplanning

import com.selbenex.pilotkit.R
import com.selbenex.pilotkit.common.extension.hashLatLng
import com.selbenex.pilotkit.common.extension.sameLatLng

abstract class FlightPlanSar : FlightPlanAction {

    abstract var terrainFollowEnabled: Boolean?

    abstract var location: Location?
    abstract var polygon: List<Location>?
    abstract var waypoints: List<DsWaypoint>?

    abstract var gimbalAngle: Int?
    abstract var takePhotos: Boolean?
    abstract var homeLocation: Location?

    override val isFullStop: Boolean
        get() = super.isFullStop

    /**
     * Falls back to 90 when no gimbal angle is set; shouldTakePhotos likewise treats a null flag
     * as false.
     */
    fun gimbalAngle(): Int = gimbalAngle ?: 90
    fun shouldTakePhotos(): Boolean = takePhotos ?: false

    /**
     * Returns no alert only when waypoints is non-null and non-empty; a null or empty list yields
     * the terrain-following-unavailable warning.
     */
    override fun validate(): FlightPlanAlert? {
        waypoints?.also {
            if (it.isNotEmpty()) return null
        }
        return FlightPlanAlert(
            FlightPlanAlert.Type.Warning,
            R.string.terrain_following_unavailable,
            R.string.terrain_following_unavailable_msg
        )
    }

    /**
     * Checks identity first, then each field. Location, polygon, home location and stop-point
     * location go through sameLatLng, while waypoints use plain list equality.
     */
    override fun equals(other: Any?) = when {
        this === other -> true
        other is FlightPlanSar -> {
            id == other.id
                    && rev == other.rev
                    && altitude == other.altitude
                    && endAction == other.endAction
                    && name == other.name
                    && speed == other.speed
                    && location sameLatLng other.location
                    && polygon sameLatLng other.polygon
                    && waypoints == other.waypoints
                    && gimbalAngle == other.gimbalAngle
                    && takePhotos == other.takePhotos
                    && homeLocation sameLatLng other.homeLocation
                    && stopPoint?.location sameLatLng other.stopPoint?.location
                    && isDirty == other.isDirty
                    && type == other.type
        }
        else -> false
    }

    /**
     * Folds fields in the same order as equals with the multiply-by-31 scheme, and a null field
     * adds 0. The polygon adds only its size, and locations go through hashLatLng rather than
     * their own hashCode.
     */
    override fun hashCode(): Int {
        var result = id.hashCode()
        result = 31 * result + (rev?.hashCode() ?: 0)
        result = 31 * result + (altitude?.hashCode() ?: 0)
        result = 31 * result + (endAction?.hashCode() ?: 0)
        result = 31 * result + (name?.hashCode() ?: 0)
        result = 31 * result + (speed?.hashCode() ?: 0)
        result = 31 * result + location.hashLatLng()
        result = 31 * result + (polygon?.size ?: 0)
        result = 31 * result + (waypoints?.hashCode() ?: 0)
        result = 31 * result + (gimbalAngle?.hashCode() ?: 0)
        result = 31 * result + (takePhotos?.hashCode() ?: 0)
        result = 31 * result + homeLocation.hashLatLng()
        result = 31 * result + stopPoint?.location.hashLatLng()
        result = 31 * result + (isDirty.hashCode())
        result = 31 * result + type.hashCode()
        return result
    }

}
