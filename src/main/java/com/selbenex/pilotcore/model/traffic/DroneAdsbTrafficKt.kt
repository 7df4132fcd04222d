package com.selbenex.pilotcore.model.traffic

import com.selbenex.pilotcore.model.map.ArcGisTrafficElement
import com.selbenex.pilotkit.common.extension.startWithNull
import com.selbenex.pilotkit.model.SystemState
import com.selbenex.pilotkit.model.flightController
import com.selbenex.pilotkit.model.hub.dsr.drone.capability.flightcontroller.AdsbCapable
import com.selbenex.pilotkit.model.traffic.RemoteTraffic
import com.selbenex.pilotkit.service.elevation.ElevationService
import com.selbenex.pilotkit.storage.FlightPathStore
import com.selbenex.pilotkit.storage.GlobalDefault
import io.reactivex.rxjava3.core.BackpressureStrategy
import io.reactivex.rxjava3.core.Flowable
import io.reactivex.rxjava3.core.Observable

fun droneAdsbTraffic(
    systemState: Observable<SystemState>,
    flightPathStore: FlightPathStore,
    elevationService: ElevationService,
    globalDefault: GlobalDefault,
    element: (RemoteTraffic) -> ArcGisTrafficElement
): Flowable<RemoteTrafficEvent> {
    // switchMap drops the previous controller's traffic streams once another controller arrives.
    return systemState.flightController()
        .toFlowable(BackpressureStrategy.BUFFER)
        .switchMap { (controller) ->
            val trafficFlowable = when (controller) {
                is AdsbCapable -> {
                    // Each aircraft code gets its own DroneAdsbTraffic, with its path kept under
                    // that code.
                    controller.droneAdsbTraffic()
                        .toFlowable(BackpressureStrategy.LATEST)
                        .trackAddsRemoves { code, events ->
                            DroneAdsbTraffic(
                                adsbAircraft = events.onBackpressureLatest().toObservable(),
                                pathStore = flightPathStore.remote(code),
                                ownAltitude = controller.altitude.startWithNull(),
                                altitudeFilter = globalDefault.crewedVerticalSeparation,
                                elevationService = elevationService
                            ).let(element)
                        }
                        .map { RemoteTrafficEvent.Traffic(it) }
                }
                else -> Flowable.empty()
            }
            // Disconnect is always emitted first on every controller change, even for controllers
            // without ADS-B, before that controller's traffic.
            Flowable.concatArray(
                Flowable.just(RemoteTrafficEvent.Disconnect),
                trafficFlowable
            )
        }
}

/**
 * If a report repeats a code, associateBy keeps the last aircraft with it.
 */
internal fun AdsbCapable.droneAdsbTraffic() =
    adsb
        .map { adsb -> adsb.airplaneStates.associateBy { it.code } }
