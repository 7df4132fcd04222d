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
import com.selbenex.pilotcore.api.SafeSkyApi
import com.selbenex.pilotcore.model.map.ArcGisTrafficElement
import com.selbenex.pilotkit.concurrent.Threads
import com.selbenex.pilotkit.model.SystemState
import com.selbenex.pilotkit.model.flightController
import com.selbenex.pilotkit.model.flightplanning.Location
import com.selbenex.pilotkit.model.log.DsLog
import com.selbenex.pilotkit.service.device.DeviceService
import com.selbenex.pilotkit.storage.GlobalDefault
import io.reactivex.rxjava3.kotlin.withLatestFrom
import java.util.concurrent.TimeUnit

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

                    val level = trafficLevel(
                        remoteAltitude = altitude,
                        ownLocation = filters.ownLocation,
                        remoteLocation = aircraft.location,
                        verticalSeparation = filters.verticalSeparation.toFloat(),
                        horizontalSeparation = filters.horizontalSeparation.toFloat(),
                    )

                    AircraftAltitudeAndLevel(aircraft, altitude, level)
                }
        }
        .publish(1).refCount()

    override val traffic: Traffic = object : Traffic {
        // Every location is recorded whatever the level, so the path already holds history when
        // the aircraft first reaches Caution.
        private val path: TrackingFlightPath = TrackingFlightPath(
            location = aircraftWithFilters.map { it.aircraft.location }.toObservable(),
            store = pathStore,
            isLossy = true,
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
                    spoi = null,
                    location = location,
                    path = path,
                    heading = direction,
                )
            },
            1,
        ).publish(1).refCount()

        override fun clearPath() = path.clear()
    }

    override val live: Flowable<RemoteTraffic.RemoteLive> = aircraftAltitudeAndLevel
        .map { (aircraft, altitude, level) ->
            RemoteTraffic.RemoteLive(
                model = "SafeSky",
                callSign = aircraft.callSign ?: aircraft.code,
                altitude = altitude,
                isBatteryWarning = false,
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

fun safeSkyAdsbTraffic(
    systemState: Observable<SystemState>,
    safeSkyService: SafeSkyService,
    deviceService: DeviceService,
    flightPathStore: FlightPathStore,
    elevationService: ElevationService,
    connectedSerialsByOpsId: Observable<Map<String, Optional<String>>>,
    globalDefault: GlobalDefault,
    element: (RemoteTraffic) -> ArcGisTrafficElement
): Flowable<RemoteTrafficEvent> {
    // Each new flight controller cancels the previous poll and first emits Disconnect, so traffic
    // from the old controller is cleared before any new traffic arrives.
    return systemState
        .flightController()
        .toFlowable(BackpressureStrategy.BUFFER)
        .switchMap({ (flightController) ->
            Flowable.concatArray(
                Flowable.just(RemoteTrafficEvent.Disconnect),
                safeSkyService
                    .trafficSync
                    .poll(
                        filters = trafficFilters(
                            OwnShip(flightController, deviceService, elevationService),
                            connectedSerialsByOpsId,
                            globalDefault
                        )
                    )
                    .trackAddsRemoves { code, tracked ->
                        element(
                            SafeSkyAdsbTraffic(
                                aircraftWithFilters = tracked,
                                pathStore = flightPathStore.remote(code),
                                elevationService = elevationService
                            )
                        )
                    }
                    .map(RemoteTrafficEvent::Traffic)
            )
        }, 1)
}

/**
 * Ticks arriving while a sync is still running are dropped rather than queued, because
 * concatMapSingle runs one sync at a time. No request is made until both the filters and a
 * TrafficSync have emitted.
 */
internal fun Observable<SafeSkyService.TrafficSync>.poll(
    filters: Flowable<TrafficFilters>
): Flowable<Map<String, AircraftWithFilters>> =
    Flowable
        .interval(1, TimeUnit.SECONDS)
        .onBackpressureDrop()
        .withLatestFrom(
            filters,
            toFlowable(BackpressureStrategy.LATEST)
        )
        .concatMapSingle { (_, filters, sync) ->
            val ownAltitude = filters.ownAltitude.value
            // A failed sync is logged and treated as an empty result so the interval keeps polling
            // instead of terminating the stream.
            sync.sync(filters)
                .observeOn(Threads.defaultScheduler)
                .doOnError { DsLog.e(throwable = it, tag = "SafeSky") }
                .onErrorReturnItem(emptyList())
                .map { aircraft ->
                    aircraft
                        .filterNot { isFilteredNorwaySafeSkyTraffic(filters.connectedSerialsByOpsId, it) }
                        .map { AircraftWithFilters(it.toAdsbAircraft(ownAltitude), filters) }
                        .associateBy { it.aircraft.code }
                }
        }

private fun SafeSkyApi.Beacon.toAdsbAircraft(ownAltitude: Msl?): AdsbInfo.Aircraft {
    // Positive when the beacon is above own ship, e.g. 500 - 350 = 150. It is 0.0 when own
    // altitude is unknown.
    return AdsbInfo.Aircraft(
        relativeAltitude = ownAltitude?.let { (altitude - it.value) } ?: 0.0,
        warningLevel = null,
        distance = 0,
        speed = groundSpeed?.toDouble() ?: 0.0,
        location = Location("Safesky").apply {
            // The qualifier is needed because inside apply the bare names would resolve to the
            // Location's own latitude and longitude.
            latitude = this@toAdsbAircraft.latitude
            longitude = this@toAdsbAircraft.longitude
        },
        absoluteAltitude = altitude,
        absoluteAltitudeSource = AdsbInfo.Aircraft.AltitudeSource.UNKNOWN,
        code = id,
        callSign = callSign,
        heading = course?.toDouble() ?: 0.0,
        relativeDirection = null,
        remainTime = 0,
        trendsInRelativeHeight = null,
        trafficType = beaconType?.toTrafficType() ?: Traffic.Type.Unknown
    )
}

/**
 * This when is exhaustive, so a new Beacon.Type fails compilation until it is mapped here.
 */
private fun SafeSkyApi.Beacon.Type.toTrafficType(): Traffic.Type =
    when (this) {
        SafeSkyApi.Beacon.Type.UNKNOWN,
        SafeSkyApi.Beacon.Type.STATIC_OBJECT -> Traffic.Type.Unknown
        SafeSkyApi.Beacon.Type.GLIDER -> Traffic.Type.Glider
        SafeSkyApi.Beacon.Type.PARA_MOTOR,
        SafeSkyApi.Beacon.Type.PARA_GLIDER,
        SafeSkyApi.Beacon.Type.HAND_GLIDER,
        SafeSkyApi.Beacon.Type.PARACHUTE,
        SafeSkyApi.Beacon.Type.FLEX_WING_TRIKES -> Traffic.Type.ParaMotor
        SafeSkyApi.Beacon.Type.HELICOPTER,
        SafeSkyApi.Beacon.Type.GYROCOPTER,
        SafeSkyApi.Beacon.Type.PAV -> Traffic.Type.Helicopter
        SafeSkyApi.Beacon.Type.UAV -> Traffic.Type.Drone
        SafeSkyApi.Beacon.Type.MOTORPLANE,
        SafeSkyApi.Beacon.Type.THREE_AXES_LIGHT_PLANE -> Traffic.Type.Motorplane
        SafeSkyApi.Beacon.Type.JET -> Traffic.Type.Jet
        SafeSkyApi.Beacon.Type.BALLOON,
        SafeSkyApi.Beacon.Type.AIRSHIP -> Traffic.Type.Balloon
        SafeSkyApi.Beacon.Type.MILITARY -> Traffic.Type.Military
    }
