/*
 * Adds the write side to a survey action: one setter for each survey stream, plus synchronous
 * getters for current values such as estimated time, flight distance, flight path and path width.
 * Implementations serve both roles, since it extends the edit context and the read-only
 * SurveyActionContext. Some setters take nullable arguments while others do not, so which settings
 * can be cleared is fixed by these signatures.
 */
package com.selbenex.pilotkit.model.flightplanning.contexts

import com.selbenex.pilotkit.common.Optional
import com.selbenex.pilotkit.model.flightplanning.FlightPlanDrone
import com.selbenex.pilotkit.model.flightplanning.Location
import com.selbenex.pilotkit.model.flightplanning.enums.FlightActionCaptureInterval
import com.selbenex.pilotkit.model.flightplanning.enums.FlightActionMapPreset
import io.reactivex.rxjava3.core.Observable

interface SurveyActionEditContext : FlightActionEditContext, SurveyActionContext {
    fun setCapturePoints(points: List<Location>)

    fun setSegmentCapturePoints(points: List<List<Location>>)

    fun setEstimatedTime(time: Float)

    val currentEstimatedTime: Float

    /**
     * Unlike the streams it inherits, this emits Optional<Float> with a non-null content type and
     * no out projection.
     */
    val captureDistance: Observable<Optional<Float>>

    val captureDistanceValue: Float?

    fun setGSD(gsd: Float?)

    fun setStartLocation(point: Location)

    fun setEndLocation(location: Location)

    fun setPolygon(polygon: List<Location>)

    fun setFlightPath(path: List<Location>)

    fun setAngle(angle: Float)

    fun setHasUserAngle(hasUserAngle: Boolean?)

    fun setUserAngle(angle: Float?)

    fun setHasPerpendicular(hasPerpendicular: Boolean?)

    fun setAllowAngleChange(allowChange: Boolean?)

    fun setFrontOverlapPercent(overlap: Int?)

    fun setSideOverlapPercent(overlap: Int?)

    fun setCaptureInterval(interval: FlightActionCaptureInterval)

    fun setGimbalAngle(angle: Int?)

    fun setTakePhotos(takePhotos: Boolean?)

    fun setHorizontalDistance(distance: Float?)

    fun setVerticalDistance(distance: Float?)

    fun setTerrainFollowEnabled(terrainFollow: Boolean?)

    fun setMapPreset(preset: FlightActionMapPreset)

    /**
     * Accepts null, so callers may set the configuration without a drone.
     */
    fun setConfiguration(drone: FlightPlanDrone?)

    val currentFlightDistance: Float

    val currentFlightPath: List<Location>?

    val pathWidth: Float?
}
