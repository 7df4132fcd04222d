/*
 * Models one waypoint action of a flight plan as a FlightPlanAction, stored through Moshi with
 * _id, _rev and position as the JSON names of id, rev and location. equals and hashCode cover the
 * stored fields but leave out isDirty and type. isDirty is @Transient and is kept out of the JSON.
 */
package com.selbenex.pilotkit.model.flightplanning

import com.selbenex.pilotkit.common.extension.hashLatLng
import com.selbenex.pilotkit.common.extension.sameLatLng
import com.selbenex.pilotkit.model.flightplanning.enums.FlightActionEndAction
import com.selbenex.pilotkit.model.flightplanning.enums.FlightActionHeading
import com.selbenex.pilotkit.model.flightplanning.enums.FlightActionType
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * id is the only non-null parameter without a default, so every caller and every JSON object must
 * supply it; type defaults to Waypoint and isFullStop to true.
 */
@JsonClass(generateAdapter = true)
open class FlightPlanWaypoint(
    override var altitude: Float?,
    override var endAction: FlightActionEndAction?,
    @Json(name = "_id")
    final override val id: String,
    @Json(name = "_rev")
    override var rev: String?,
    override var name: String?,
    override var speed: Float?,
    var heading: FlightActionHeading?,
    @Json(name = "position")
    var location: Location?,
    override var stopPoint: StopPoint? = null,
    @Transient
    override var isDirty: Boolean = false,
    override val type: FlightActionType = FlightActionType.Waypoint,
    override val isFullStop: Boolean = true,
) : FlightPlanAction {

    /**
     * Adds no checks and returns whatever the FlightPlanAction default produces.
     */
    override fun validate(): FlightPlanAlert? =
        super.validate()

    // The copy keeps the default type rather than this instance's type.
    override fun copy(): FlightPlanAction = FlightPlanWaypoint(
        altitude,
        endAction,
        id,
        rev,
        name,
        speed,
        heading,
        location?.copy(),
        stopPoint?.copy(),
        isDirty,
        isFullStop = isFullStop
    )

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        // A subclass instance can compare equal; type and isDirty are not compared, so a dirty
        // copy equals a clean one.
        if (other !is FlightPlanWaypoint) return false

        // location is compared with sameLatLng rather than ==, and hashCode uses hashLatLng to
        // match, so the two extensions must agree for hashed collections to work.
        return altitude == other.altitude &&
                endAction == other.endAction &&
                id == other.id &&
                rev == other.rev &&
                name == other.name &&
                speed == other.speed &&
                heading == other.heading &&
                location.sameLatLng(other.location) &&
                isFullStop == other.isFullStop &&
                stopPoint == other.stopPoint
    }

    override fun hashCode(): Int {
        // Each field gets the same weight, so the result is 31 times the sum of the field hashes,
        // and a null field adds 0.
        var result = 31 * (altitude?.hashCode() ?: 0)
        result += 31 * (endAction?.hashCode() ?: 0)
        result += 31 * id.hashCode()
        result += 31 * (rev?.hashCode() ?: 0)
        result += 31 * (name?.hashCode() ?: 0)
        result += 31 * (speed?.hashCode() ?: 0)
        result += 31 * (heading?.hashCode() ?: 0)
        result += 31 * this.location.hashLatLng()
        result += 31 * isFullStop.hashCode()
        result += 31 * (stopPoint?.hashCode() ?: 0)

        return result
    }

    override fun toString(): String =
        "FlightPlanWaypoint(altitude=$altitude, endAction=$endAction, id='$id', rev=$rev, name=$name, " +
                "speed=$speed, heading=$heading, location=$location, stopPoint=$stopPoint, " +
                "isDirty=$isDirty, type=$type, isFullStop=$isFullStop)"
}
