/*
 * Models a line search plan as a FlightPlanSar with three extra fields, width, dualPass and a
 * redLine of locations, which copy, equals and hashCode handle on top of the base class.
 * Properties marked @Transient (waypoints, stopPoint, isDirty) stay out of JSON, and type defaults
 * to LineSearch. Several JSON names differ from the property names: _id, _rev, position for
 * location and startPoint for homeLocation.
 */
package com.selbenex.pilotkit.model.flightplanning

import com.selbenex.pilotkit.common.extension.sameLatLng
import com.selbenex.pilotkit.model.flightplanning.enums.FlightActionEndAction
import com.selbenex.pilotkit.model.flightplanning.enums.FlightActionType
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * Line Search is a type of [FlightPlanSar].
 */
@JsonClass(generateAdapter = true)
class FlightPlanLineSearch(
        @Json(name = "_id")
        override val id: String,

        @Json(name = "_rev")
        override var rev: String?,

        override var name: String?,

        override var altitude: Float?,

        override var speed: Float?,

        override var gimbalAngle: Int?,

        var width: Float?,

        var dualPass: Boolean?,

        override var endAction: FlightActionEndAction?,

        @Json(name = "position")
        override var location: Location?,

        override var takePhotos: Boolean?,

        @Json(name = "startPoint")
        override var homeLocation: Location?,

        override var terrainFollowEnabled: Boolean?,

        var redLine: List<Location>? = null,

        override var polygon: List<Location>? = null,

        @Transient
        override var waypoints: List<DsWaypoint>? = null,

        @Transient
        override var stopPoint: StopPoint? = null,

        @Transient
        override var isDirty: Boolean = false,

        override val type: FlightActionType = FlightActionType.LineSearch
) : FlightPlanSar() {

    /**
     * Builds a new instance with the same scalar values and isDirty flag. location, homeLocation,
     * each redLine and polygon point, and stopPoint go through their own copy(). The waypoints
     * list is passed on as the same reference, so changes made through one instance show in the
     * other.
     */
    override fun copy(): FlightPlanLineSearch {
        return FlightPlanLineSearch(
                this.id,
                this.rev,
                this.name,
                this.altitude,
                this.speed,
                this.gimbalAngle,
                this.width,
                this.dualPass,
                this.endAction,
                this.location?.copy(),
                this.takePhotos,
                this.homeLocation?.copy(),
                this.terrainFollowEnabled,
                this.redLine?.map { it.copy() },
                this.polygon?.map { it.copy() },
                this.waypoints,
                this.stopPoint?.copy(),
                this.isDirty
        )
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is FlightPlanLineSearch) return false

        // The subclass fields are compared first and super.equals runs last, so a differing width,
        // dualPass or redLine returns false before the base comparison runs. Two null widths or
        // two null dualPass values count as equal.
        return this.width == other.width
                && this.dualPass == other.dualPass
                && this.redLine.sameLatLng(other.redLine)
                && super.equals(other)
    }

    /**
     * Adds the three fields that equals checks on top of the base class, with redLine adding only
     * its size, as equals matches its points on latitude and longitude only.
     */
    override fun hashCode(): Int {
        var result = super.hashCode()
        result = 31 * result + (width?.hashCode() ?: 0)
        result = 31 * result + (dualPass?.hashCode() ?: 0)
        result = 31 * result + (redLine?.size ?: 0)
        return result
    }
}
