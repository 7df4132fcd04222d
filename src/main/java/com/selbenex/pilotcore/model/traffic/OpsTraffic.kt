/*
 * Turns a stream of ops missions into map traffic events. On every mission change it emits a
 * Disconnect, then add and remove events grouped per remote aircraft. Each aircraft gets one
 * lazily built element, shared by all of its events. That element wraps an OpsTraffic, which
 * merges the aircraft's model, name, battery state and altitude with the own aircraft's position.
 * From these it derives a relative altitude and a traffic level using the configured separations.
 */
package com.selbenex.pilotcore.model.traffic

import com.selbenex.pilotkit.common.Optional
import com.selbenex.pilotkit.common.extension.orEmpty
import com.selbenex.pilotkit.common.extension.startWithNull
import com.selbenex.pilotkit.model.aircraft.Aircraft
import com.selbenex.pilotkit.model.aircraft.AircraftSystem
import com.selbenex.pilotkit.model.flightcontroller.type.FlightController
import com.selbenex.pilotkit.model.flightplanning.Location
import com.selbenex.pilotkit.model.math.Altitude
import com.selbenex.pilotkit.model.traffic.RemoteTraffic
import com.selbenex.pilotkit.model.traffic.Traffic
import io.reactivex.rxjava3.core.BackpressureStrategy
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.functions.BiFunction
import com.selbenex.pilotcore.model.map.ArcGisTrafficElement
import com.selbenex.pilotcore.service.map.renderers.TrafficEvent
import com.selbenex.pilotkit.concurrent.Threads
import com.selbenex.pilotkit.model.SystemState
import com.selbenex.pilotkit.model.hub.ops.OpsHubMission
import com.selbenex.pilotkit.model.map.marker.ArcGisIconFactory.TrafficLevel
import com.selbenex.pilotkit.model.math.Msl
import com.selbenex.pilotkit.storage.GlobalDefault
import kotlin.math.absoluteValue

/**
 * Wraps a remote aircraft system as friendly traffic. Its live state re-emits whenever any input
 * stream changes.
 */
private class OpsTraffic(
    private val remote: AircraftSystem,
    private val own: Observable<Optional<AircraftSystem>>,
    showSpoi: Observable<Boolean>,
    private val verticalSeparation: Observable<Float>,
    private val horizontalSeparation: Observable<Float>
): RemoteTraffic {
    override val traffic: Traffic = AircraftSystemTraffic(remote, showSpoi)
    override val isFriendly = true
    /**
     * combineLatest emits only after every source has emitted once. The battery stream therefore
     * starts with false so a missing battery does not hold back the first update. LATEST
     * backpressure and share let several subscribers reuse one upstream subscription.
     */
    override val live = Observable.combineLatest(
        remote.aircraft.model,
        remote.aircraft.assignedName.toObservable(),
        // Battery warning once the charge is at 25 % or below
        remote.aircraft.batteryManager.connected.switchMap { it.chargeRemainingInPercent }.map { it <= BATTERY_PCT_LEVEL }.startWithItem(false).distinctUntilChanged(),
        altitudeAndLevel()
    ) { model, name, isBatteryWarning, (altitude, level) ->
        RemoteTraffic.RemoteLive(
            model,
            name,
            altitude,
            isBatteryWarning,
            level
        )
    }.toFlowable(BackpressureStrategy.LATEST).share()
    /**
     * The own-aircraft side starts with a null pair so a level is produced before any own aircraft
     * is known. In that case the relative altitude is null and the level stays Friendly.
     */
    private fun altitudeAndLevel() = Observable.combineLatest(
        altitudeAndLocation(remote.aircraft),
        own.switchMap { it.component1()?.aircraft?.let { aircraft -> altitudeAndLocation(aircraft) } ?: Observable.just<Pair<Altitude?, Location?>>(null to null) }.startWithItem(null to null),
        verticalSeparation,
        horizontalSeparation
    ) { (remoteAltitude, remoteLocation), (ownAltitude, ownLocation), verticalSeparation, horizontalSeparation ->
        val altitude = remoteAltitude?.let {
            // The relative value is the remote MSL minus the own MSL, and it is null when the own
            // altitude is unknown.
            RemoteTraffic.RemoteLive.Altitude(it.agl, it.msl, it.msl.relative(ownAltitude?.msl))
        }
        altitude to trafficLevel(altitude, ownLocation, remoteLocation, verticalSeparation, horizontalSeparation)
    }
    /**
     * Flight controller connects and disconnects are merged into one optional stream. switchMap
     * then drops the previous controller's altitude and location as soon as another event arrives.
     */
    private fun altitudeAndLocation(aircraft: Aircraft) = Observable.merge(
        aircraft.flightControllerManager.connected.map { Optional(it) },
        aircraft.flightControllerManager.disconnected.map { Optional<FlightController>() }
    ).switchMap {
        val flightController = it.component1()
        Observable.combineLatest(
            flightController?.altitude.startWithNull(),
            flightController?.location.startWithNull(),
            BiFunction { altitude: Optional<Altitude?>, location: Optional<Location?> -> altitude.component1() to location.component1() }
        )
    }
    /**
     * Equality and hash use only the remote system, so two wrappers of the same aircraft compare
     * equal.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false
        other as OpsTraffic
        return remote == other.remote
    }
    override fun hashCode() = remote.hashCode()
}

private const val BATTERY_PCT_LEVEL = 25

/**
 * switchMap cancels the previous mission's events. concatArray guarantees the Disconnect reaches
 * subscribers before any traffic of the new mission.
 */
fun Observable<Optional<OpsHubMission>>.opsTraffic(
    systemState: Observable<SystemState>,
    globalDefault: GlobalDefault,
    element: (RemoteTraffic) -> ArcGisTrafficElement
): Observable<RemoteTrafficEvent> = this
    .observeOn(Threads.gisScheduler)
    .switchMap { (mission) ->
        Observable.concatArray(
            Observable.just(RemoteTrafficEvent.Disconnect),
            opsTraffic(mission, systemState, globalDefault, element)
        )
    }

private fun opsTraffic(
    mission: OpsHubMission?,
    systemState: Observable<SystemState>,
    globalDefault: GlobalDefault,
    element: (RemoteTraffic) -> ArcGisTrafficElement
): Observable<RemoteTrafficEvent.Traffic> {

    // With no mission, only the preceding Disconnect is emitted.
    if (mission == null) {
        return Observable.empty()
    }

    return Observable
        .merge(
            mission.onAircraftAdded.map { RemoteAircraftEvent.Add(it) },
            mission.onAircraftRemoved.map { RemoteAircraftEvent.Remove(it) }
        )
        .observeOn(Threads.gisScheduler)
        .groupBy { it.aircraft }
        .flatMap { updates ->

            val data = updates.key ?: return@flatMap Observable.empty<TrafficEvent>()

            // The element is built on the first event and then reused, so a Remove refers to the
            // same element instance as its earlier Add.
            val lazyElement = lazy {
                element(
                    OpsTraffic(
                        data,
                        systemState.systemOrNull(),
                        globalDefault.showSpois,
                        globalDefault.uncrewedVerticalSeparation,
                        globalDefault.uncrewedHorizontalSeparation
                    )
                )
            }

            // Ignore removals before the first add and complete once the aircraft is removed
            updates
                .skipWhile { event -> event is RemoteAircraftEvent.Remove }
                .takeUntil { event -> event is RemoteAircraftEvent.Remove }
                .map { event ->
                    if (event is RemoteAircraftEvent.Add) {
                        TrafficEvent.Add(lazyElement.value)
                    } else {
                        TrafficEvent.Remove(lazyElement.value)
                    }
                }
        }
        .map { RemoteTrafficEvent.Traffic(it) }
}

/**
 * Both distances must be inside a band to raise the level. For example, with separations of 50
 * vertical and 500 horizontal: a gap of 30 and 400 gives Alert, 80 and 900 gives Caution, and 30
 * and 1200 gives Friendly.
 */
fun trafficLevel(
    remoteAltitude: RemoteTraffic.RemoteLive.Altitude?,
    ownLocation: Location?,
    remoteLocation: Location?,
    verticalSeparation: Float,
    horizontalSeparation: Float
): TrafficLevel {

    val vertical = remoteAltitude?.relative?.absoluteValue
    val horizontal = if(ownLocation != null && remoteLocation != null) {
        remoteLocation.distanceTo(ownLocation)
    }
    else {
        null
    }

    // Missing own or remote position data falls back to Friendly instead of raising a warning.
    if (vertical == null || horizontal == null) {
        return TrafficLevel.Friendly
    }

    return when {
        vertical < verticalSeparation && horizontal < horizontalSeparation -> TrafficLevel.Alert
        vertical < verticalSeparation * 2 && horizontal < horizontalSeparation * 2 -> TrafficLevel.Caution
        else -> TrafficLevel.Friendly
    }
}

/**
 * Returns the signed difference between two MSL values, for example 120 minus 100 gives 20, so a
 * positive value means the first is higher. It returns null if either value is null.
 */
infix fun Msl?.relative(
    second: Msl?
): Float? {
    val first = this

    return if (first != null && second != null) {

        first.float - second.float
    } else {

        null
    }
}
