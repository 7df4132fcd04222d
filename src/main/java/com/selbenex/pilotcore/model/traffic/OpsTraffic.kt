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

/**
 * Equality and hash use only the remote system, so wrappers with different own aircraft or
 * separation streams count as equal.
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
     * combineLatest waits for every source, so the battery flag starts as false to avoid holding
     * back the first emission.
     */
    override val live = Observable.combineLatest(
        remote.aircraft.model,
        remote.aircraft.assignedName.toObservable(),
        // Battery warning once the charge is at 25 % or below
        remote.aircraft.batteryManager.connected.switchMap { it.chargeRemainingInPercent }.map { it <= 25 }.startWithItem(false).distinctUntilChanged(),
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
     * Own position starts as null to null, so level and altitude are emitted before any own
     * aircraft or controller is known.
     */
    private fun altitudeAndLevel() = Observable.combineLatest(
        altitudeAndLocation(remote.aircraft),
        own.switchMap { it.component1()?.aircraft?.let { aircraft -> altitudeAndLocation(aircraft) }.orEmpty() }.startWithItem(null to null),
        verticalSeparation,
        horizontalSeparation
    ) { (remoteAltitude, remoteLocation), (ownAltitude, ownLocation), verticalSeparation, horizontalSeparation ->
        val altitude = remoteAltitude?.let {
            RemoteTraffic.RemoteLive.Altitude(it.agl, it.msl, it.msl.relative(ownAltitude?.msl))
        }
        altitude to trafficLevel(altitude, ownLocation, remoteLocation, verticalSeparation, horizontalSeparation)
    }
    /**
     * A disconnect becomes an empty Optional. switchMap then drops the old controller's streams
     * and emits null altitude and location.
     */
    private fun altitudeAndLocation(aircraft: Aircraft) = Observable.merge(
        aircraft.flightControllerManager.connected.map { Optional(it) },
        aircraft.flightControllerManager.disconnected.map { Optional<FlightController>() }
    ).switchMap {
        val flightController = it.component1()
        Observable.combineLatest(
            flightController?.altitude.startWithNull(),
            flightController?.location.startWithNull(),
            BiFunction { altitude: Optional<Altitude>, location: Optional<Location> -> altitude.component1() to location.component1() }
        )
    }
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false
        other as OpsTraffic
        return remote == other.remote
    }
    override fun hashCode() = remote.hashCode()
}
