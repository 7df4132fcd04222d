/*
 * Survey flight action that Moshi reads and writes through a generated adapter, using the JSON
 * keys "_id", "_rev", "startPoint" and "endPoint" for four of its properties. isDirty is
 * transient, so Moshi skips it and a parsed survey starts with the default false. Getters give
 * defaults for three nullable settings, copy() builds a new instance with fresh location lists,
 * and equals matches locations by latitude and longitude through sameLatLng. hashCode hashes
 * locations only by presence or count, so it stays consistent with that looser equality.
 */
package com.selbenex.pilotkit.model.flightplanning

import com.selbenex.pilotkit.common.extension.sameLatLng
import com.selbenex.pilotkit.model.flightplanning.enums.FlightActionCaptureInterval
import com.selbenex.pilotkit.model.flightplanning.enums.FlightActionEndAction
import com.selbenex.pilotkit.model.flightplanning.enums.FlightActionMapPreset
import com.selbenex.pilotkit.model.flightplanning.enums.FlightActionType
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * Survey action
 */
@JsonClass(generateAdapter = true)
class FlightPlanSurvey(
    override var altitude: Float?,
    /** End action when finished */
    override var endAction: FlightActionEndAction?,
    @Json(name = "_id")
    override val id: String,
    @Json(name = "_rev")
    override var rev: String?,
    override var name: String?,
    override var speed: Float?,
    var gsd: Float?,
    @Json(name = "endPoint")
    var endLocation: Location?,
    var frontOverlapPercent: Int?,
    var sideOverlapPercent: Int?,
    var gimbalAngle: Int?,
    var hasPerpendicular: Boolean?,
    var horizontalDistance: Float?,
    var captureInterval: FlightActionCaptureInterval?,
    var mapPreset: FlightActionMapPreset?,
    var polygon: List<Location>?,
    @Json(name = "startPoint")
    var startLocation: Location?,
    var verticalDistance: Float?,
    var flightPath: List<Location>?,
    var capturePoints: List<Location>?,
    /** IMPORTANT: this is different from gimbal angle */
    var angle: Float,
    var userAngle: Float?,
    /** Whether to allow changing the angle */
    var allowAngleChange: Boolean?,
    var estimatedTime: Float?,
    var distance: Float?,
    var hasUserAngle: Boolean?,
    /** Whether to take photos */
    var takePhotos: Boolean?,
    var segmentCapturePoints: List<List<Location>>?,
    var terrainFollowEnabled: Boolean?,
    override var stopPoint: StopPoint? = null,
    @Transient
    override var isDirty: Boolean = false,
    override val type: FlightActionType = FlightActionType.Survey
): FlightPlanAction {

    /**
     * A survey reports a full stop whatever its stopPoint holds.
     */
    override val isFullStop: Boolean = true

    /**
     * Adds no survey-specific checks, so the result is whatever the FlightPlanAction default
     * returns.
     */
    override fun validate(): FlightPlanAlert? {
        return super.validate()
    }

    /**
     * An unset gimbalAngle reads as 90, so null and an explicit 90 give the same value here,
     * though equals still tells them apart.
     */
    fun gimbalAngle() = gimbalAngle ?: 90

    /**
     * Photos are off unless takePhotos is explicitly true.
     */
    fun shouldTakePhotos(): Boolean = takePhotos ?: false

    /**
     * An unset interval falls back to TimeBased.
     */
    fun captureInterval(): FlightActionCaptureInterval = captureInterval ?: FlightActionCaptureInterval.TimeBased

    /**
     * Each location list, including each inner list of segmentCapturePoints, is rebuilt with map
     * calling copy() per element, so the result never shares list instances with this one. Scalars
     * and enums are passed as they are, and isDirty is carried over while type takes its default.
     */
    override fun copy(): FlightPlanSurvey {
        return FlightPlanSurvey(
            altitude,
            endAction,
            id,
            rev,
            name,
            speed,
            gsd,
            endLocation?.copy(),
            frontOverlapPercent,
            sideOverlapPercent,
            gimbalAngle,
            hasPerpendicular,
            horizontalDistance,
            captureInterval,
            mapPreset,
            polygon?.map { it.copy() },
            startLocation?.copy(),
            verticalDistance,
            flightPath?.map { it.copy() },
            capturePoints?.map { it.copy() },
            angle,
            userAngle,
            allowAngleChange,
            estimatedTime,
            distance,
            hasUserAngle,
            takePhotos,
            segmentCapturePoints?.map { it.map { loc -> loc.copy() } },
            terrainFollowEnabled,
            stopPoint?.copy(),
            isDirty
        )
    }

    /**
     * Scalars and enums are compared by value, while every location field is compared only through
     * sameLatLng. isDirty and type are never compared.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true

        if (other !is FlightPlanSurvey) return false

        if (altitude != other.altitude) return false
        if (endAction != other.endAction) return false
        if (id != other.id) return false
        if (rev != other.rev) return false
        if (name != other.name) return false
        if (speed != other.speed) return false
        if (gsd != other.gsd) return false
        if (!endLocation.sameLatLng(other.endLocation)) return false
        if (frontOverlapPercent != other.frontOverlapPercent) return false
        if (sideOverlapPercent != other.sideOverlapPercent) return false
        if (gimbalAngle != other.gimbalAngle) return false
        if (hasPerpendicular != other.hasPerpendicular) return false
        if (horizontalDistance != other.horizontalDistance) return false
        if (captureInterval != other.captureInterval) return false
        if (mapPreset != other.mapPreset) return false
        if (!polygon.sameLatLng(other.polygon)) return false
        if (!startLocation.sameLatLng(other.startLocation)) return false
        if (verticalDistance != other.verticalDistance) return false
        if (!flightPath.sameLatLng(other.flightPath)) return false
        if (!capturePoints.sameLatLng(other.capturePoints)) return false
        if (angle != other.angle) return false
        if (userAngle != other.userAngle) return false
        if (allowAngleChange != other.allowAngleChange) return false
        if (estimatedTime != other.estimatedTime) return false
        if (distance != other.distance) return false
        if (hasUserAngle != other.hasUserAngle) return false
        if (takePhotos != other.takePhotos) return false
        if (terrainFollowEnabled != other.terrainFollowEnabled) return false
        // Only subStep and the location's latitude and longitude of stopPoint take part, and any
        // other StopPoint fields are ignored.
        if (stopPoint?.subStep != other.stopPoint?.subStep) return false
        if (!stopPoint?.location.sameLatLng(other.stopPoint?.location)) return false
        // Segments are checked one by one with the private compare below.
        if (!compare(segmentCapturePoints, other.segmentCapturePoints)) return false
        return true
    }

    /**
     * hashCode must return the same value for any two surveys that equals accepts. It hashes only
     * the fields that equals compares by plain value, and it leaves out hasUserAngle, which only
     * makes collisions more likely without breaking that rule.
     */
    override fun hashCode(): Int {
        var result = altitude?.hashCode() ?: 0
        result = 31 * result + (endAction?.hashCode() ?: 0)
        result = 31 * result + id.hashCode()
        result = 31 * result + (rev?.hashCode() ?: 0)
        result = 31 * result + (name?.hashCode() ?: 0)
        result = 31 * result + (speed?.hashCode() ?: 0)
        result = 31 * result + (gsd?.hashCode() ?: 0)
        // Locations are matched on latitude and longitude only in equals, so they add only their
        // presence or count here.
        result = 31 * result + (if (endLocation == null) 0 else 1)
        result = 31 * result + (frontOverlapPercent?.hashCode() ?: 0)
        result = 31 * result + (sideOverlapPercent?.hashCode() ?: 0)
        result = 31 * result + (gimbalAngle?.hashCode() ?: 0)
        result = 31 * result + (hasPerpendicular?.hashCode() ?: 0)
        result = 31 * result + (horizontalDistance?.hashCode() ?: 0)
        result = 31 * result + (captureInterval?.hashCode() ?: 0)
        result = 31 * result + (mapPreset?.hashCode() ?: 0)
        result = 31 * result + (verticalDistance?.hashCode() ?: 0)
        result = 31 * result + (polygon?.size ?: 0)
        result = 31 * result + (if (startLocation == null) 0 else 1)
        result = 31 * result + (flightPath?.size ?: 0)
        result = 31 * result + (capturePoints?.size ?: 0)
        result = 31 * result + angle.hashCode()
        result = 31 * result + (userAngle?.hashCode() ?: 0)
        result = 31 * result + (allowAngleChange?.hashCode() ?: 0)
        result = 31 * result + (estimatedTime?.hashCode() ?: 0)
        result = 31 * result + (distance?.hashCode() ?: 0)
        result = 31 * result + (segmentCapturePoints?.size ?: 0)
        // Only subStep of stopPoint is hashed, because its location is matched by latitude and
        // longitude.
        result = 31 * result + (stopPoint?.subStep?.hashCode() ?: 0)
        result = 31 * result + (terrainFollowEnabled?.hashCode() ?: 0)
        result = 31 * result + (takePhotos?.hashCode() ?: 0)
        return result
    }

    /**
     * The distance between captures is the part of verticalDistance not covered by the front
     * overlap. For example, 100 with 80 percent overlap gives 100 × (1 − 0.8) = 20, and 100
     * percent gives 0. It is null if either input is null, because the `return null` inside let
     * exits the getter.
     */
    val captureDistance: Float? get() {
        return verticalDistance?.let {
            // Dividing by 100f keeps the fraction from truncating to 0 under integer division.
            it * (1f - ((frontOverlapPercent ?: return null) / 100f))
        }
    }

    /** Compares each segment's capture points by latitude/longitude. */
    private fun compare(l1: List<List<Location>>?, l2: List<List<Location>>?): Boolean {
        // List equality uses full Location equality. When it succeeds, or when both lists are
        // null, the slower latitude and longitude check is skipped.
        if (l1 == l2) return true
        // Both-null was handled above, so a single null here means the lists differ.
        l1 ?: return false
        l2 ?: return false
        // Matching sizes are required before l2[index] is read, or the lookup could go out of
        // bounds.
        if (l1.size != l2.size) return false
        // forEachIndexed is inline, so the `return false` in the lambda exits compare itself at
        // the first segment that differs.
        l1.forEachIndexed { index, list ->
            if (!list.sameLatLng(l2[index])) return false
        }
        // Either every segment matched by latitude and longitude or both lists were empty.
        return true
    }
}
