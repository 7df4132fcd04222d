/*
 * Keeps the execution-time state of a survey action as one BehaviorRelay per field, each seeded
 * once from the FlightPlanSurvey at construction. It extends the generic flight-action base
 * directly rather than the FlightPlanSar base. Fields it shares with that base, such as polygon,
 * gimbalAngle and takePhotos, are therefore separate relays here. The derived getters read the
 * relays' latest values, so anything accepted into a relay after construction replaces the
 * action's original field in what they report.
 */
package com.selbenex.pilotkit.model.flightplanning.contexts

import com.selbenex.pilotkit.common.Optional
import com.selbenex.pilotkit.model.flightplanning.FlightPlanSurvey
import com.selbenex.pilotkit.model.flightplanning.Location
import com.selbenex.pilotkit.model.flightplanning.enums.FlightActionCaptureInterval
import com.selbenex.pilotkit.model.flightplanning.enums.FlightActionMapPreset
import com.jakewharton.rxrelay3.BehaviorRelay

open class BaseSurveyActionExecutionContext(action: FlightPlanSurvey)
    : BaseFlightActionExecutionContext<FlightPlanSurvey>(action), SurveyActionExecutionContext {
    /**
     * Each seed is wrapped in Optional, so a field missing from the action still gives the relay a
     * value. BehaviorRelay replays that latest value to every new subscriber.
     */
    override val allowAngleChange: BehaviorRelay<Optional<Boolean>> =
        BehaviorRelay.createDefault(Optional(action.allowAngleChange))
    override val angle: BehaviorRelay<Optional<Float>> =
        BehaviorRelay.createDefault(Optional(action.angle))
    override val captureInterval: BehaviorRelay<Optional<FlightActionCaptureInterval>> =
        BehaviorRelay.createDefault(Optional(action.captureInterval))
    override val capturePoints: BehaviorRelay<Optional<List<Location>>> =
        BehaviorRelay.createDefault(Optional(action.capturePoints))
    override val endLocation: BehaviorRelay<Optional<Location>> =
        BehaviorRelay.createDefault(Optional(action.endLocation))
    override val estimatedTime: BehaviorRelay<Optional<Float>> =
        BehaviorRelay.createDefault(Optional(action.estimatedTime))
    override val flightPath: BehaviorRelay<Optional<List<Location>>> =
        BehaviorRelay.createDefault(Optional(action.flightPath))
    override val frontOverlapPercent: BehaviorRelay<Optional<Int>> =
        BehaviorRelay.createDefault(Optional(action.frontOverlapPercent))
    override val gimbalAngle: BehaviorRelay<Optional<Int>> =
        BehaviorRelay.createDefault(Optional(action.gimbalAngle))
    override val gsd: BehaviorRelay<Optional<Float>> =
        BehaviorRelay.createDefault(Optional(action.gsd))
    override val hasPerpendicular: BehaviorRelay<Optional<Boolean>> =
        BehaviorRelay.createDefault(Optional(action.hasPerpendicular))
    override val hasUserAngle: BehaviorRelay<Optional<Boolean>> =
        BehaviorRelay.createDefault(Optional(action.hasUserAngle))
    override val horizontalDistance: BehaviorRelay<Optional<Float>> =
        BehaviorRelay.createDefault(Optional(action.horizontalDistance))
    override val mapPreset: BehaviorRelay<Optional<FlightActionMapPreset>> =
        BehaviorRelay.createDefault(Optional(action.mapPreset))
    override val polygon: BehaviorRelay<Optional<List<Location>>> =
        BehaviorRelay.createDefault(Optional(action.polygon))
    /**
     * Holds a list of location lists, unlike the flat capturePoints relay above.
     */
    override val segmentCapturePoints: BehaviorRelay<Optional<List<List<Location>>>> =
        BehaviorRelay.createDefault(Optional(action.segmentCapturePoints))
    override val sideOverlapPercent: BehaviorRelay<Optional<Int>> =
        BehaviorRelay.createDefault(Optional(action.sideOverlapPercent))
    override val startLocation: BehaviorRelay<Optional<Location>> =
        BehaviorRelay.createDefault(Optional(action.startLocation))
    override val takePhotos: BehaviorRelay<Optional<Boolean>> =
        BehaviorRelay.createDefault(Optional(action.takePhotos))
    override val userAngle: BehaviorRelay<Optional<Float>> =
        BehaviorRelay.createDefault(Optional(action.userAngle))
    override val verticalDistance: BehaviorRelay<Optional<Float>> =
        BehaviorRelay.createDefault(Optional(action.verticalDistance))
    override val terrainFollowEnabled: BehaviorRelay<Optional<Boolean>> =
        BehaviorRelay.createDefault(Optional(action.terrainFollowEnabled))

    override val gsdValue: Float?
        get() = gsd.value?.value

    /**
     * An absent value yields false here, matching the interface default but not the FlightPlanSar
     * base, which yields true.
     */
    override val isTerrainFollowEnabled: Boolean
        get() = terrainFollowEnabled.value?.value ?: false

    /**
     * Front overlap comes first and side overlap second. Each is null on its own when absent:
     * front 80 with side unset gives Pair(80, null).
     */
    override val overlaps: Pair<Int?, Int?>
        get() = Pair(frontOverlapPercent.value?.value, sideOverlapPercent.value?.value)
}
