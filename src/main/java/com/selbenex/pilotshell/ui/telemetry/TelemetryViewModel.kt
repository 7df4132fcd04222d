/*
 * Turns live aircraft, device, flight-plan and settings streams into LiveData for a telemetry
 * display. The connected system is unwrapped once, and its flight controller is followed with
 * switchMap, so controller-based fields re-subscribe whenever the system or controller changes.
 * Most numeric fields are combined with the length unit system and formatted into strings by the
 * companion helpers. They are wrapped in Optional because RxJava streams cannot carry null.
 * Attitude streams are thinned with a nearness test, and distinct LiveData suppresses repeated
 * values.
 */
package com.selbenex.pilotshell.ui.telemetry

import androidx.lifecycle.ViewModel
import com.selbenex.pilotkit.common.Optional
import com.selbenex.pilotkit.common.extension.distinctByDiff
import com.selbenex.pilotkit.common.extension.orNever
import com.selbenex.pilotkit.common.extension.orNull
import com.selbenex.pilotkit.common.extension.orNullOptional
import com.selbenex.pilotkit.common.extension.toDistinctLiveData
import com.selbenex.pilotkit.common.extension.toLiveData
import com.selbenex.pilotkit.model.SystemState
import com.selbenex.pilotkit.model.altitude.AltitudeCorrectionState
import com.selbenex.pilotkit.model.ecs.TerrainFollow
import com.selbenex.pilotkit.model.ecs.TerrainFollowView
import com.selbenex.pilotkit.model.flightcontroller.WindSpeed
import com.selbenex.pilotkit.model.flightplanning.contexts.FlightPlanExecutionContext
import com.selbenex.pilotkit.model.hub.dsr.drone.capability.flightcontroller.PrecisionLandingCapable
import com.selbenex.pilotkit.model.hub.dsr.drone.capability.flightcontroller.WindCapable
import com.selbenex.pilotkit.model.math.Altitude
import com.selbenex.pilotkit.model.math.Attitude
import com.selbenex.pilotkit.model.math.nearTo
import com.selbenex.pilotkit.model.storage.UnitSystem
import com.selbenex.pilotkit.model.storage.metersToFeet
import com.selbenex.pilotkit.model.storage.metersToString
import com.selbenex.pilotkit.model.storage.mpsToMph
import com.selbenex.pilotkit.model.toString
import com.selbenex.pilotkit.service.altitude.AltitudeCorrectionService
import com.selbenex.pilotkit.service.device.DeviceService
import com.selbenex.pilotkit.service.ecs.ExternalControlService
import com.selbenex.pilotkit.service.flightplanning.FlightPlanService
import com.selbenex.pilotkit.service.system.SystemService
import com.selbenex.pilotkit.service.system.ViewSourceService
import com.selbenex.pilotkit.service.ui.PilotUiService
import com.selbenex.pilotkit.storage.GlobalDefault
import com.selbenex.pilotshell.common.PilotShellComponent
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.functions.BiFunction
import io.reactivex.rxjava3.functions.Function3
import io.reactivex.rxjava3.kotlin.Observables
import io.reactivex.rxjava3.kotlin.ofType
import kotlin.math.roundToInt
import org.koin.core.get

/**
 * All services are fetched with get() while the properties initialize, so every stream is built
 * when the ViewModel is constructed.
 */
class TelemetryViewModel : ViewModel(),
    PilotShellComponent {

    companion object {
        /**
         * Nearness test passed to distinctByDiff for the drone attitude, with a tolerance of 1.
         */
        private fun droneAttitudeNear(last: Attitude, next: Attitude) =
                last.nearTo(next, 1F)

        /**
         * Same tolerance as the drone test, kept separate so the gimbal threshold can be tuned on
         * its own.
         */
        private fun gimbalAttitudeNear(last: Attitude, next: Attitude) =
                last.nearTo(next, 1F)

        /**
         * Converts meters to feet for Imperial and leaves the value as is otherwise, then picks
         * the decimals to show. For example, 7.26 m metric with includeDecimal keeps one decimal.
         * 3.05 m imperial is about 10.007 ft, which is beyond 10, so it is rounded to 10 and shown
         * with no decimal. A null value gives null.
         */
        fun formatAltitude(
            value: Float?,
            units: UnitSystem,
            includeDecimal: Boolean
        ): String? {
            val actual = if (units == UnitSystem.Imperial)
                value?.metersToFeet()?.toFloat()
            else
                value
            // Stays true only while the value lies within -10..10 and is not rounded.
            var stableText = true
            // Values beyond +/-10 are shown as whole numbers
            val text = actual?.run {
                if (this > 10F || this < -10F) {
                    stableText = false
                    roundToInt().toFloat()
                } else {
                    actual
                }
            }
            // One decimal is shown only when the value was not rounded and the caller asked for
            // it.
            return text?.toString(4, if (stableText && includeDecimal) 1 else 0)
        }

        fun roundDistance(distance: Float?, units: UnitSystem): String? =
                distance?.metersToString(units, 4, 1)

        /**
         * Speeds arrive in m/s. Metric shows them directly, and every other unit system converts
         * to mph.
         */
        fun roundSpeed(speed: Float?, units: UnitSystem): String? = when {
            speed == null -> null
            units == UnitSystem.Metric -> speed.toString(2, 1)
            else -> speed.mpsToMph().toString(2, 1)
        }
    }

    /**
     * Disconnected states are filtered out, so the switchMap consumers below keep their current
     * inner streams until a new Connected state arrives.
     */
    private val systemState =
            get<SystemService>().systemState
                    .ofType<SystemState.Connected>().map { it.system }

    private val flightController = systemState
            .switchMap { it.aircraft.flightControllerManager.connected }

    private val lengthUnitSystem =
            get<GlobalDefault>().lengthUnitSystem

    /**
     * Pairs the running flight plan action with the aircraft flight mode. A context that is not an
     * execution context gives a null receiver to orNullOptional.
     */
    val actionPair = Observables.combineLatest(
        get<FlightPlanService>().context
                .switchMap { context ->
                    (context.value as? FlightPlanExecutionContext)
                            ?.currentAction
                            .orNullOptional()
                },
        systemState.switchMap { it.aircraft.flightMode }
    ).toLiveData()

    /**
     * AGL is the only altitude formatted with a decimal.
     */
    val aglAltitude = Observable.combineLatest(
        flightController.switchMap { it.altitude },
        lengthUnitSystem,
        BiFunction { altitude: Altitude, units: UnitSystem ->
            Optional(
                formatAltitude(altitude.agl.float, units, true)
            )
        }).toDistinctLiveData()

    /**
     * Pairs the corrected MSL text with the correction state itself. The UI therefore receives the
     * state even when the text is empty.
     */
    val cslPair = Observable.combineLatest(
        get<AltitudeCorrectionService>().altitudeCorrectionState,
        flightController.switchMap { it.altitude },
        lengthUnitSystem,
        Function3 { altitudeState: AltitudeCorrectionState,
                    altitude: Altitude,
                    units: UnitSystem ->
            val adjusted = altitudeState.adjustMsl(altitude.msl).let {
                // An inactive correction yields null, so the formatted text is empty rather than
                // showing an uncorrected value.
                if (altitudeState.isActive) it else null
            }
            Optional(formatAltitude(adjusted?.float, units, false)) to altitudeState
        }).toDistinctLiveData()

    /**
     * The raw attitude is passed through only when it differs from the last kept one by more than
     * the nearness tolerance.
     */
    val droneAttitude = flightController
            .switchMap { it.attitude }
            .distinctByDiff(::droneAttitudeNear)
            .toLiveData()

    val droneDistance = Observable.combineLatest(
        get<DeviceService>()
                .distanceDroneToPilot,
        lengthUnitSystem,
        BiFunction { distance: Optional<Float>, units: UnitSystem ->
            Optional(roundDistance(distance.value, units))
        }).toDistinctLiveData()

    /**
     * The yaw is deduplicated with a threshold argument of 1, matching the attitude tolerance.
     */
    val droneHeading = flightController
            .switchMap { it.attitude }
            .map { it.yaw }
            .toDistinctLiveData(1F)

    val dronePilotAngle = get<DeviceService>()
            .angleDroneToPilot
            .toDistinctLiveData()

    /**
     * Follows whichever sensor is current, switching to that sensor's gimbal attitude. A missing
     * sensor or gimbal hands null to orNever.
     */
    val gimbalAttitude = get<ViewSourceService>()
            .currentSensor
            .switchMap { it.value?.gimbal?.attitude.orNever() }
            .distinctByDiff(::gimbalAttitudeNear)
            .toLiveData()

    /**
     * HAT is nullable, and a missing value formats to an empty Optional.
     */
    val hatAltitude = Observable.combineLatest(
        flightController.switchMap { it.altitude },
        lengthUnitSystem,
        BiFunction { altitude: Altitude, units: UnitSystem ->
            Optional(
                formatAltitude(altitude.hat?.float, units, false)
            )
        }).toDistinctLiveData()

    /**
     * Ground speed is re-formatted whenever either the speed or the unit system emits.
     */
    val horizontalSpeed = Observable.combineLatest(
        flightController.switchMap { it.groundSpeed },
        lengthUnitSystem,
        BiFunction { speed: Float, units: UnitSystem ->
            Optional(roundSpeed(speed, units))
        }).toDistinctLiveData()

    /**
     * Only controllers implementing PrecisionLandingCapable pass the type filter, so for other
     * controllers this LiveData never receives a value.
     */
    val isPrecisionLanding = flightController
            .ofType<PrecisionLandingCapable>()
            .switchMap { it.isPrecisionLanding }
            .toDistinctLiveData()

    /**
     * MSL is nullable and formatted without a decimal, like HAT.
     */
    val mslAltitude = Observable.combineLatest(
        flightController.switchMap { it.altitude },
        lengthUnitSystem,
        BiFunction { altitude: Altitude, units: UnitSystem ->
            Optional(
                formatAltitude(altitude.msl?.float, units, false)
            )
        }).toDistinctLiveData()

    val pilotDroneAngle = get<DeviceService>()
            .anglePilotToDrone
            .toDistinctLiveData()

    val pilotLocation = get<GlobalDefault>()
            .pilotLocation
            .toDistinctLiveData()

    /**
     * Builds its own connected-system chain to reach the flight plan manager's terrain-follow
     * state.
     */
    val terrainFollow = Observable.combineLatest(
        get<ExternalControlService>().terrainFollow,
        get<SystemService>().systemState
                .ofType<SystemState.Connected>()
                .map { it.system.aircraft.flightPlanManager }
                .switchMap { it.terrainFollow },
        get<GlobalDefault>().lengthUnitSystem,
        Function3 { dsrTerrainFollow: TerrainFollow,
                    localTerrainFollow: TerrainFollow,
                    unitSystem: UnitSystem ->
            // Fall back to the local state while the external one is still the default
            TerrainFollowView(
                if (dsrTerrainFollow == TerrainFollow.default)
                    localTerrainFollow
                else
                    dsrTerrainFollow,
                unitSystem
            )
        }).toDistinctLiveData()

    val unitSystem = lengthUnitSystem.toDistinctLiveData()

    /**
     * Uses the z component of the velocity, converted to Float, for roundSpeed.
     */
    val verticalSpeed = Observable.combineLatest(
        flightController.switchMap { it.velocity }
                .map { it.z },
        lengthUnitSystem,
        BiFunction { speed: Double, units: UnitSystem ->
            Optional(roundSpeed(speed.toFloat(), units))
        }).toDistinctLiveData()

    /**
     * Controllers that are not WindCapable give a null receiver to orNull.
     */
    val windPair = Observable.combineLatest(
        flightController.switchMap { it.isFlying },
        flightController.switchMap { (it as? WindCapable)?.windSpeed.orNull() },
        lengthUnitSystem,
        Function3 { isFlying: Boolean, (windSpeed): Optional<WindSpeed>, units: UnitSystem ->
            (if (isFlying) windSpeed else null) to units
        }).toDistinctLiveData()

    /**
     * Asks the UI service to open the altitude correction dialog.
     */
    fun showAltitudeCorrection() {
        get<PilotUiService>()
                .setDialog(CorrectionDialog::class.java)
    }
}
