/*
 * Bridges the flight controller's height and distance limit keys to the FlightLimitationCapable
 * streams and setters. Each getter observes a key and reshapes its value, and each setter writes
 * one key. Limits are emitted as Either, where left carries a limit value and right(Unit) marks
 * the distance limit as switched off.
 */
package com.selbenex.dji5system.model.flightcontroller.delegate

import com.selbenex.dji5system.common.extension.observe
import com.selbenex.dji5system.common.extension.set
import com.selbenex.pilotkit.common.Either
import com.selbenex.pilotkit.common.left
import com.selbenex.pilotkit.common.right
import com.selbenex.pilotkit.model.hub.dsr.drone.capability.flightcontroller.FlightLimitationCapable
import dji.sdk.keyvalue.key.FlightControllerKey
import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.core.Observable
import kotlin.ranges.IntRange

class FlightLimitationCapableDelegate : FlightLimitationCapable {

    /**
     * Always emits left because no enabled flag is read for altitude here, so this stream never
     * produces the Unit side.
     */
    override val maxAltitude: Observable<Either<Int, Unit>> =
        FlightControllerKey.KeyHeightLimit
            .observe()
            .map(::left)

    /**
     * The key's min and max become an inclusive IntRange, so min 20 and max 500 give 20..500.
     */
    override val supportedMaxAltitudes: Observable<IntRange> =
        FlightControllerKey.KeyHeightLimitRange
            .observe()
            .map { IntRange(it.min, it.max) }

    override val maxDistance: Observable<Either<Int, Unit>> =
        Observable.combineLatest(
            FlightControllerKey.KeyDistanceLimit.observe(),
            FlightControllerKey.KeyDistanceLimitEnabled.observe(),
            { distanceLimit: Int, distanceLimitEnabled: Boolean ->
                if (distanceLimitEnabled)
                    // combineLatest emits only after both keys have emitted once, then again on
                    // any change to either. For example, a limit of 500 with the flag off yields
                    // right(Unit), and with the flag on yields left(500).
                    left(distanceLimit)
                else
                    right(Unit)
            }
        )

    override val supportedMaxDistances: Observable<IntRange> =
        FlightControllerKey.KeyDistanceLimitRange
            .observe()
            .map { IntRange(it.min, it.max) }

    /**
     * No key is written here, so the call uses the interface's default implementation.
     */
    override fun setMaxAltitudeEnabled(enabled: Boolean): Completable =
        super<FlightLimitationCapable>.setMaxAltitudeEnabled(enabled)

    override fun setMaxAltitude(altitude: Int): Completable =
        FlightControllerKey.KeyHeightLimit.set(altitude)

    override fun setMaxDistance(distance: Int): Completable =
        FlightControllerKey.KeyDistanceLimit.set(distance)

    override fun setMaxDistanceEnabled(enabled: Boolean): Completable =
        FlightControllerKey.KeyDistanceLimitEnabled.set(enabled)
}
