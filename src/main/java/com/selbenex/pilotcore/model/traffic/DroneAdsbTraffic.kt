/*
 * Turns the update stream of one drone-reported ADS-B aircraft into remote traffic with two
 * outputs. The map side combines each update with the recorded flight path and a vertical
 * separation limit. The status side combines the same updates with the own aircraft's altitude and
 * a terrain elevation lookup to give altitudes and a warning tier. Both outputs keep only the
 * latest value under backpressure and are shared.
 */
package com.selbenex.pilotcore.model.traffic

import com.selbenex.pilotkit.common.Optional
import com.selbenex.pilotkit.common.extension.distinctByDiff
import com.selbenex.pilotkit.common.extension.mapNull
import com.selbenex.pilotkit.common.extension.nearTo
import com.selbenex.pilotkit.model.flightcontroller.TrackingFlightPath
import com.selbenex.pilotkit.model.hub.dsr.drone.capability.flightcontroller.AdsbInfo
import com.selbenex.pilotkit.model.map.marker.ArcGisIconFactory
import com.selbenex.pilotkit.model.math.Altitude
import com.selbenex.pilotkit.model.math.agl
import com.selbenex.pilotkit.model.math.deg
import com.selbenex.pilotkit.model.math.msl
import com.selbenex.pilotkit.model.traffic.RemoteTraffic
import com.selbenex.pilotkit.model.traffic.Traffic
import com.selbenex.pilotkit.service.elevation.ElevationService
import com.selbenex.pilotkit.storage.FlightPathStore
import io.reactivex.rxjava3.core.BackpressureStrategy
import io.reactivex.rxjava3.core.Flowable
import io.reactivex.rxjava3.core.Observable

internal class DroneAdsbTraffic(
    adsbAircraft: Observable<AdsbInfo.Aircraft>,
    pathStore: FlightPathStore.Store,
    ownAltitude: Observable<Optional<Altitude>>,
    altitudeFilter: Observable<Float>,
    elevationService: ElevationService,
) : RemoteTraffic {
    override val isFriendly = false
    override val traffic = object : Traffic {
        // The path is fed only aircraft locations and is kept in the given store; clearPath
        // empties it.
        private val path = TrackingFlightPath(adsbAircraft.map { it.location }, pathStore, true)
        override val live: Flowable<Traffic.Live> = Observable
            .combineLatest(adsbAircraft, path.path, altitudeFilter) { aircraft, path, altitudeFilter ->
                Traffic.Live(
                    spoi = null,
                    heading = aircraft.heading.deg,
                    location = when {
                        // Position and path are shown only while relativeAltitude is strictly
                        // below the filter: with a filter of 120, an aircraft at 119 is drawn and
                        // one at 120 is not.
                        aircraft.relativeAltitude < altitudeFilter -> aircraft.location
                        else -> null
                    },
                    path = when {
                        aircraft.relativeAltitude < altitudeFilter -> path
                        else -> null
                    }
                )
            }
            .share()
            .toFlowable(BackpressureStrategy.LATEST)

        override val type = Observable.just(Traffic.Type.Unknown)

        override fun clearPath() {
            path.clear()
        }
    }

    /**
     * Elevation is looked up again only once the location moves past the 0.0001 nearTo tolerance
     * from the last kept one, and a failed lookup yields an empty value instead of ending the
     * stream.
     */
    private val terrainElevation = adsbAircraft
        .map { it.location }
        .distinctByDiff { last, next -> last.nearTo(next, 0.0001) }
        // discard pending elevation calls once a newer location arrives
        .switchMapSingle { location ->
            elevationService.getElevation(location)
                .mapNull()
                .onErrorReturnItem(Optional())
        }

    /**
     * Emits nothing until all three sources have produced a value; after that, any of them
     * triggers a new value.
     */
    override val live = Observable.combineLatest(
        adsbAircraft,
        ownAltitude,
        terrainElevation
    ) { aircraft, (altitude), (terrainAltitude) ->
        val opposeAgl = aircraft.absoluteAltitude.msl.relative(terrainAltitude)
        // When no terrain-relative altitude is derived, as after a failed lookup, AGL is reported
        // as zero; relative altitude is measured against the own aircraft's MSL altitude.
        RemoteTraffic.RemoteLive(
            model = "Drone ADS-B",
            callSign = aircraft.callSign ?: aircraft.code,
            altitude = RemoteTraffic.RemoteLive.Altitude(
                agl = opposeAgl?.agl ?: 0.agl,
                msl = aircraft.absoluteAltitude.msl,
                relative = aircraft.absoluteAltitude.msl.relative(altitude?.msl)
            ),
            isBatteryWarning = false,
            level = if ((aircraft.warningLevel ?: AdsbInfo.WarningLevel.LEVEL_1) > AdsbInfo.WarningLevel.LEVEL_1) {
                // A missing warning level counts as LEVEL_1, so only levels above LEVEL_1 give
                // Alert and every other case gives Caution.
                ArcGisIconFactory.TrafficLevel.Alert
            } else {
                ArcGisIconFactory.TrafficLevel.Caution
            }
        )
    }
        .toFlowable(BackpressureStrategy.LATEST)
        .share()
}
