/*
 * Declares getters, setters and supported ranges for the maximum distance and maximum altitude,
 * with defaults that disable a limit by raising it to the top of its range.
 */
package com.selbenex.pilotkit.model.hub.dsr.drone.capability.flightcontroller

import com.selbenex.pilotkit.common.Either

import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.core.Observable

import kotlin.ranges.IntRange

interface FlightLimitationCapable {
    fun setMaxDistance(distance: Int): Completable
    val maxDistance: Observable<Either<Int, Unit>>
    val supportedMaxDistances: Observable<IntRange>
    /**
     * Enabling completes at once with no change. Disabling takes the first supported range and
     * sets its last value, so 20..500 sets 500. If the source completes empty, nothing is set.
     */
    fun setMaxDistanceEnabled(enabled: Boolean): Completable =
        if (enabled) Completable.complete() else supportedMaxDistances.take(1L)
            .flatMapCompletable { setMaxDistance(it.last) }

    fun setMaxAltitude(altitude: Int): Completable
    val maxAltitude: Observable<Either<Int, Unit>>
    val supportedMaxAltitudes: Observable<IntRange>

    fun setMaxAltitudeEnabled(enabled: Boolean): Completable =
        if (enabled) Completable.complete() else supportedMaxAltitudes.take(1L)
            .flatMapCompletable { setMaxAltitude(it.last) }
}
