/*
 * Builds a live stream of filter snapshots from ownship, settings and connection streams, and
 * derives a ground altitude from device locations. Each Observable becomes a Flowable that keeps
 * only its newest item before being combined. Zero altitudes use a terrain lookup, and a failed
 * lookup gives an empty result.
 */
package com.selbenex.pilotcore.model.traffic

import com.selbenex.pilotkit.common.Flowables
import com.selbenex.pilotkit.common.Optional
import com.selbenex.pilotkit.common.extension.mapNull
import com.selbenex.pilotkit.model.flightplanning.Location
import com.selbenex.pilotkit.model.math.Altitude
import com.selbenex.pilotkit.model.math.agl
import com.selbenex.pilotkit.model.math.hat
import com.selbenex.pilotkit.model.math.msl
import com.selbenex.pilotkit.model.math.Msl
import com.selbenex.pilotkit.model.storage.meters
import com.selbenex.pilotkit.service.device.DeviceService
import com.selbenex.pilotkit.service.elevation.ElevationService
import com.selbenex.pilotkit.storage.GlobalDefault
import io.reactivex.rxjava3.core.BackpressureStrategy.LATEST
import io.reactivex.rxjava3.core.Flowable
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.core.Single

/**
 * Emits nothing until all six sources have emitted once. After that, any new value yields a fresh
 * snapshot holding the latest of the others. Separations are converted to meters here.
 */
fun trafficFilters(
    ownShip: OwnShip,
    connectedSerialsByOpsId: Observable<Map<String, Optional<String>>>,
    globalDefault: GlobalDefault
): Flowable<TrafficFilters> =
    Flowables.combineLatest(
        ownShip.location.toFlowable(LATEST),
        ownShip.altitude.toFlowable(LATEST).map { Optional(it.value?.msl) },
        ownShip.serial.toFlowable(LATEST),
        globalDefault.crewedVerticalSeparation.toFlowable(LATEST).map { it.meters },
        globalDefault.crewedHorizontalSeparation.toFlowable(LATEST).map { it.meters },
        connectedSerialsByOpsId.toFlowable(LATEST),
        ::TrafficFilters
    )

/**
 * Errors from the lookup become an empty Optional, so this Single does not fail on them.
 */
private fun ElevationService.getElevationOrNull(location: Location): Single<Optional<Msl>> =
    getElevation(location).mapNull().onErrorReturnItem(Optional())

/**
 * switchMapSingle drops a pending lookup when a newer location arrives. For example, an altitude
 * of 120.0 emits an Altitude with 120 MSL at once.
 */
internal fun DeviceService.locationGroundAltitude(elevationService: ElevationService): Observable<Optional<Altitude>> =
    location.filter { it.hasValue() }.map { it.value!! }.switchMapSingle {
    // A zero altitude falls back to the terrain elevation at the location
    if (it.altitude == 0.0) {
        elevationService.getElevationOrNull(it).map { (msl) ->
            Optional(msl?.let {
                Altitude(
                    0.agl,
                    0.hat,
                    it
                )
            })
        }
    } else {
        Single.just(Optional(Altitude(0.agl, 0.hat, it.altitude.msl)))
    }
}
