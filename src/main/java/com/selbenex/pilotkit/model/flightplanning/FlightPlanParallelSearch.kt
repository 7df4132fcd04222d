/*
 * Holds the settings of a parallel search flight plan action: leg spacing, width, length,
 * orientation and mode, alongside the fields it overrides from FlightPlanSar. @Json annotations
 * rename several keys, and the @Transient properties stay out of JSON, so after a read they hold
 * their defaults of null or false. copy() builds a new instance, and equals and hashCode both work
 * from the superclass result plus the same five search fields.
 */
package com.selbenex.pilotkit.model.flightplanning

import com.selbenex.pilotkit.model.flightplanning.enums.FlightActionEndAction
import com.selbenex.pilotkit.model.flightplanning.enums.FlightActionType
import com.selbenex.pilotkit.model.flightplanning.enums.ParallelSearchMode
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
class FlightPlanParallelSearch(
    @Json(name="_id") override val id: String,
    @Json(name="_rev") override var rev: String?,
    override var name: String?,
    override var altitude: Float?,
    override var speed: Float?,
    override var gimbalAngle: Int?,
    var distanceBtwLegs: Float?,
    var width: Float?,
    var length: Float?,
    var orientation: Int?,
    var mode: ParallelSearchMode?,
    override var endAction: FlightActionEndAction?,
    @Json(name="position")
    override var location: Location?,
    override var takePhotos: Boolean?,
    @Json(name="startPoint")
    override var homeLocation: Location?,
    override var terrainFollowEnabled: Boolean?,
    @Transient override var polygon: List<Location>? = null,
    @Transient override var waypoints: List<DsWaypoint>? = null,
    @Transient override var stopPoint: StopPoint? = null,
    @Transient override var isDirty: Boolean = false,
    override val type: FlightActionType = FlightActionType.LineSearch
): FlightPlanSar() {

    /**
     * Passes every field by position into a new instance. location, homeLocation, stopPoint and
     * each polygon element go through their own copy(), but the waypoints list is passed as the
     * same reference, so the two instances share it.
     */
    override fun copy(): FlightPlanAction {
        return FlightPlanParallelSearch(
            id, rev, name, altitude, speed, gimbalAngle, distanceBtwLegs,
            width, length, orientation, mode, endAction, location?.copy(), takePhotos, homeLocation?.copy(),
            terrainFollowEnabled, polygon?.map { it.copy() }, waypoints, stopPoint?.copy(), isDirty, type)
    }

    /**
     * Equal only when the superclass check passes and distanceBtwLegs, length, mode, orientation
     * and width all match. No other property of this class is compared here.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is FlightPlanParallelSearch) return false
        if (!super.equals(other)) return false

        if (distanceBtwLegs != other.distanceBtwLegs) return false
        if (length != other.length) return false
        if (mode != other.mode) return false
        if (orientation != other.orientation) return false
        if (width != other.width) return false

        return true
    }

    /**
     * Matches equals: it starts from super.hashCode() and folds in the same five fields with the
     * 31 multiplier, a null field adding 0, so equal objects hash alike.
     */
    override fun hashCode(): Int {
        var result = super.hashCode()
        result = 31 * result + (distanceBtwLegs?.hashCode() ?: 0)
        result = 31 * result + (length?.hashCode() ?: 0)
        result = 31 * result + (mode?.hashCode() ?: 0)
        result = 31 * result + (orientation?.hashCode() ?: 0)
        result = 31 * result + (width?.hashCode() ?: 0)
        return result
    }
}
