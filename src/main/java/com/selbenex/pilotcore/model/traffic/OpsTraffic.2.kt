package com.selbenex.pilotcore.model.traffic

import com.selbenex.pilotcore.model.map.ArcGisTrafficElement
import com.selbenex.pilotcore.service.map.renderers.TrafficEvent
import com.selbenex.pilotkit.common.Optional
import com.selbenex.pilotkit.concurrent.Threads
import com.selbenex.pilotkit.model.SystemState
import com.selbenex.pilotkit.model.flightplanning.Location
import com.selbenex.pilotkit.model.hub.ops.OpsHubMission
import com.selbenex.pilotkit.model.map.marker.ArcGisIconFactory.TrafficLevel
import com.selbenex.pilotkit.model.math.Msl
import com.selbenex.pilotkit.model.traffic.RemoteTraffic
import com.selbenex.pilotkit.storage.GlobalDefault

import io.reactivex.rxjava3.core.Observable
import kotlin.math.absoluteValue

private const val BATTERY_PCT_LEVEL = 25

/**
 * Each new mission value first emits Disconnect and then that mission's traffic. switchMap
 * disposes the previous mission's traffic, and an empty mission yields only Disconnect.
 */
fun opsTraffic(
    mission: Observable<Optional<OpsHubMission>>,
    systemState: Observable<SystemState>,
    globalDefault: GlobalDefault,
    element: (RemoteTraffic) -> ArcGisTrafficElement
): Observable<RemoteTrafficEvent> = mission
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

            // Lazy so the element is built once per aircraft, on its first add, and the later
            // remove hands over that same instance.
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
 * A missing altitude or either missing location counts as Friendly. Both bounds are strict. With
 * separations of 30 vertical and 100 horizontal, 20 and 150 gives Caution (under 60 and 200), and
 * 20 and 90 gives Alert.
 */
fun trafficLevel(
    remoteAltitude: RemoteTraffic.RemoteLive.Altitude?,
    ownLocation: Location?,
    remoteLocation: Location?,
    verticalSeparation: Float,
    horizontalSeparation: Float
): TrafficLevel {

    // The absolute value makes traffic above and below count the same.
    val vertical = remoteAltitude?.relative?.absoluteValue
    val horizontal = if(ownLocation != null && remoteLocation != null) {
        remoteLocation.distanceTo(ownLocation)
    }
    else {
        null
    }

    if (vertical == null || horizontal == null) {
        return TrafficLevel.Friendly
    }

    return when {
        vertical < verticalSeparation && horizontal < horizontalSeparation -> TrafficLevel.Alert
        vertical < verticalSeparation * 2 && horizontal < horizontalSeparation * 2 -> TrafficLevel.Caution
        else -> TrafficLevel.Friendly
    }
}

fun relative(
    first: Msl?,
    second: Msl?
): Float? {

    return if (first != null && second != null) {

        // Positive when first is higher, e.g. 120 - 100 = 20.
        val relative = first.float - second.float

        relative
    } else {

        null
    }
}
