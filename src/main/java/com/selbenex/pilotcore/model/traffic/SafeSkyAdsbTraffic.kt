package com.selbenex.pilotcore.model.traffic

import com.selbenex.pilotkit.common.Flowables
import com.selbenex.pilotkit.common.Optional
import com.selbenex.pilotkit.common.extension.mapNull
import com.selbenex.pilotkit.model.flightcontroller.TrackingFlightPath
import com.selbenex.pilotkit.model.hub.dsr.drone.capability.flightcontroller.AdsbInfo
import com.selbenex.pilotkit.model.map.marker.ArcGisIconFactory
import com.selbenex.pilotkit.model.math.Msl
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

internal class SafeSkyAdsbTraffic(
    aircraftWithFilters: Flowable<AircraftWithFilters>,
    pathStore: FlightPathStore.Store,
    elevationService: ElevationService,
) : RemoteTraffic {
    override val isFriendly: Boolean = false

    /**
     * Shared by both live streams, so each aircraft update triggers one elevation lookup however
     * many subscribe. switchMapSingle drops a pending lookup once a newer update arrives.
     */
    private val aircraftAltitudeAndLevel: Flowable<AircraftAltitudeAndLevel> = aircraftWithFilters
        .switchMapSingle { (aircraft, filters) ->
            elevationService.getElevation(aircraft.location)
                .mapNull()
                .onErrorReturnItem(Optional<Msl>())
                .map { terrainElevation ->
                    val mslAltitude = aircraft.absoluteAltitude.msl
                    // With no terrain elevation, AGL falls back to 0 rather than being left
                    // unknown.
                    val aglAltitude = (mslAltitude relative terrainElevation.value)?.agl ?: 0.agl
                    val altitudeDifference = mslAltitude relative filters.ownAltitude.value

                    val altitude = RemoteTraffic.RemoteLive.Altitude(aglAltitude, mslAltitude, altitudeDifference)

                    val level = altitude.trafficLevel(
                        ownLocation = filters.ownLocation,
                        targetLocation = aircraft.location,
                        verticalSeparationMeters = filters.verticalSeparation.toFloat(),
                        horizontalSeparationMeters = filters.horizontalSeparation.toFloat(),
                    )

                    AircraftAltitudeAndLevel(aircraft, altitude, level)
                }
        }
        .publish(1).refCount()

    override val traffic: Traffic = object : Traffic {
        // Every location is recorded whatever the level, so the path already holds history when
        // the aircraft first reaches Caution.
        private val path: TrackingFlightPath = TrackingFlightPath(
            locationUpdates = aircraftWithFilters.map { it.aircraft.location }.toObservable(),
            store = pathStore,
            isContinuousTracking = true,
        )

        // Emits only when the traffic type actually changes.
        override val type: Observable<Traffic.Type> = aircraftWithFilters.map { it.aircraft.trafficType }
            .distinctUntilChanged().onBackpressureLatest().toObservable()

        override val live: Flowable<Traffic.Live> = Flowables.combineLatest(
            path.path.toFlowable(BackpressureStrategy.LATEST),
            this@SafeSkyAdsbTraffic.aircraftAltitudeAndLevel,
            { locations, (aircraft, _, level) ->
                // Position and path are only exposed from Caution level upwards
                val isInCautionOrHigher = level >= ArcGisIconFactory.TrafficLevel.Caution
                // Below Caution, location and path are withheld but heading is still reported.
                val location = if (isInCautionOrHigher) aircraft.location else null
                val path = if (isInCautionOrHigher) locations else null
                val direction = aircraft.heading.deg

                Traffic.Live(
                    cones = null,
                    location = location,
                    flightPath = path,
                    orientationDegrees = direction,
                )
            },
            1,
        ).publish(1).refCount()

        override fun clearPath() = path.clear()
    }

    override val live: Flowable<RemoteTraffic.RemoteLive> = aircraftAltitudeAndLevel
        .map { (aircraft, altitude, level) ->
            RemoteTraffic.RemoteLive(
                source = "SafeSky",
                code = aircraft.callSign ?: aircraft.code,
                altitude = altitude,
                isAttentionRequired = false,
                level = level,
            )
        }
        .publish(1).refCount()

    data class AircraftAltitudeAndLevel(
        val aircraft: AdsbInfo.Aircraft,
        val altitude: RemoteTraffic.RemoteLive.Altitude,
        val level: ArcGisIconFactory.TrafficLevel,
    )
}
