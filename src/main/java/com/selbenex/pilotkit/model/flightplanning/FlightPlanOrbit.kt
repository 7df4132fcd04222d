/*
 * Models one orbit step of a flight plan: a circle of the given radius around a position, flown at
 * a set altitude, speed, heading and rotation, with an optional photo setting and gimbal angle.
 * Moshi reads and writes it through FlightPlanOrbitJsonAdapter. getOrbitEntry turns a starting
 * point into the point on that circle that faces it. copy gives a separate instance for editing.
 * equals and hashCode treat two orbits as equal when every field matches and their positions share
 * latitude and longitude.
 */
package com.selbenex.pilotkit.model.flightplanning

import com.selbenex.pilotkit.common.extension.getBearingTo
import com.selbenex.pilotkit.common.extension.project
import com.selbenex.pilotkit.common.extension.sameLatLng
import com.selbenex.pilotkit.model.flightplanning.enums.FlightActionEndAction
import com.selbenex.pilotkit.model.flightplanning.enums.FlightActionHeading
import com.selbenex.pilotkit.model.flightplanning.enums.FlightActionRotation
import com.selbenex.pilotkit.model.flightplanning.enums.FlightActionType
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
class FlightPlanOrbit(

    override var altitude: Float?,

    override var endAction: FlightActionEndAction?,

    @Json(name = "_id")
    override var id: String,

    @Json(name = "_rev")
    override var rev: String?,

    override var name: String?,

    override var speed: Float?,

    var heading: FlightActionHeading?,

    @Json(name = "position")
    var location: Location?,

    var radius: Float?,

    var rotation: FlightActionRotation?,

    var takePhotos: Boolean?,

    var gimbalAngle: Int?,

    override var stopPoint: StopPoint? = null,

    @Transient
    override var isDirty: Boolean = false,

    override val type: FlightActionType = FlightActionType.Orbit
) : FlightPlanAction {

    /**
     * Constant true for every instance; it does not depend on any field.
     */
    override val isFullStop: Boolean = true

    init {
        if (id == null)
            id = "orbit_action_${System.currentTimeMillis()}"
    }

    /**
     * Returns the point on the orbit circle that faces from: it takes the bearing from the centre
     * to from and projects radius along it from the centre. It returns null when no location is
     * set. radius is asserted non-null, so it must be set before this is called.
     */
    fun getOrbitEntry(from: Location): Location? {
        location ?: return null
        val bearingFrom = location!!.getBearingTo(from)
        return location!!.project(bearingFrom.toFloat(), radius!!)
    }

    /**
     * location and stopPoint get their own copies, so edits to the copy do not reach this
     * instance. type is not passed, so the copy takes the constructor default.
     */
    override fun copy(): FlightPlanOrbit {
        return FlightPlanOrbit(
            altitude,
            endAction,
            id,
            rev,
            name,
            speed,
            heading,
            location?.copy(),
            radius,
            rotation,
            takePhotos,
            gimbalAngle,
            stopPoint?.copy(),
            isDirty
        )
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is FlightPlanOrbit) return false
        // Locations are compared by latitude and longitude only
        return altitude == other.altitude &&
            endAction == other.endAction &&
            id == other.id &&
            rev == other.rev &&
            name == other.name &&
            speed == other.speed &&
            heading == other.heading &&
            location.sameLatLng(other.location) &&
            radius == other.radius &&
            rotation == other.rotation &&
            takePhotos == other.takePhotos &&
            gimbalAngle == other.gimbalAngle &&
            stopPoint == other.stopPoint
    }

    /**
     * Adds up each field's hash times 31 instead of chaining multiplications, and a missing field
     * adds 0. For example, with only id set, the result is id.hashCode() * 31.
     */
    override fun hashCode(): Int {
        var result = (altitude?.hashCode() ?: 0) * 31
        result += (endAction?.hashCode() ?: 0) * 31 + id.hashCode() * 31
        result += (rev?.hashCode() ?: 0) * 31
        result += (name?.hashCode() ?: 0) * 31
        result += (speed?.hashCode() ?: 0) * 31
        result += (heading?.hashCode() ?: 0) * 31
        // equals compares locations by latitude and longitude only, so only their presence is hashed
        result += (if (location != null) 1 else 0) * 31
        result += (radius?.hashCode() ?: 0) * 31
        result += (rotation?.hashCode() ?: 0) * 31
        result += (takePhotos?.hashCode() ?: 0) * 31
        result += (gimbalAngle?.hashCode() ?: 0) * 31
        return result + (stopPoint?.hashCode() ?: 0) * 31
    }
}
