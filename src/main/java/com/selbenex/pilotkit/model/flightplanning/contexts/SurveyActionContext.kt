/*
 * Defines the read side of a survey flight action as reactive streams, one per survey setting or
 * derived result (locations, capture points, angles, overlaps, distances, presets). Each stream
 * emits an Optional whose content may itself be null, and the out projection lets an
 * implementation expose a subtype of Optional. A few members (gsdValue, overlaps) are plain values
 * that can be read without subscribing. The companion adds a static ground sample distance formula
 * that any implementation can call.
 */
package com.selbenex.pilotkit.model.flightplanning.contexts

import com.selbenex.pilotkit.common.Optional
import com.selbenex.pilotkit.model.flightplanning.Location
import com.selbenex.pilotkit.model.flightplanning.enums.FlightActionCaptureInterval
import com.selbenex.pilotkit.model.flightplanning.enums.FlightActionMapPreset
import io.reactivex.rxjava3.core.Observable

interface SurveyActionContext : FlightActionContext {
    val startLocation: Observable<out Optional<Location?>>

    val endLocation: Observable<out Optional<Location?>>

    val capturePoints: Observable<out Optional<List<Location>?>>

    /**
     * One inner list of locations per segment, unlike the flat list in capturePoints.
     */
    val segmentCapturePoints: Observable<out Optional<List<List<Location>>?>>

    val estimatedTime: Observable<out Optional<Float?>>

    val gsd: Observable<out Optional<Float?>>

    val gsdValue: Float?

    val polygon: Observable<out Optional<List<Location>?>>

    val flightPath: Observable<out Optional<List<Location>?>>

    val angle: Observable<out Optional<Float?>>

    val hasUserAngle: Observable<out Optional<Boolean?>>

    val userAngle: Observable<out Optional<Float?>>

    val hasPerpendicular: Observable<out Optional<Boolean?>>

    val allowAngleChange: Observable<out Optional<Boolean?>>

    val frontOverlapPercent: Observable<out Optional<Int?>>

    val sideOverlapPercent: Observable<out Optional<Int?>>

    val overlaps: Pair<Int?, Int?>

    val captureInterval: Observable<out Optional<FlightActionCaptureInterval?>>

    val gimbalAngle: Observable<out Optional<Int?>>

    val takePhotos: Observable<out Optional<Boolean?>>

    val horizontalDistance: Observable<out Optional<Float?>>

    val verticalDistance: Observable<out Optional<Float?>>

    val terrainFollowEnabled: Observable<out Optional<Boolean?>>

    val mapPreset: Observable<out Optional<FlightActionMapPreset?>>

    companion object {
        // Returns altitude times twice principalPointXmm times 100, divided by focalLength times
        // imageWidth. Example: altitude 100, principalPointXmm 6.5, focalLength 8.8, imageWidth
        // 5472 gives 130000 / 48153.6 ≈ 2.70. Because the math is Float, a zero focalLength or
        // imageWidth yields Infinity or NaN rather than an exception.
        fun calculateGSD(altitude: Float, principalPointXmm: Float, focalLength: Float, imageWidth: Int) =
            (altitude * (principalPointXmm * 2) * 100) / (focalLength * imageWidth)
    }
}
