/*
 * Reads and writes the drone's maximum height and radius limits, turning a sentinel "disabled"
 * value into right(Unit) and any other limit into left(meters). Each limit has a cached one-time
 * device read and a relay of values set locally. A combineLatest stream prefers the local value
 * once a write has completed. Limits emit nothing until the device read delivers its first value.
 */
package com.selbenex.ixteto20system.model.flightcontroller.delegate

import com.ixteto.drone.sdk.vmodelx.interfaces.IIxtetoDroneDevice
import com.ixteto.drone.sdk.vmodelx.manager.keyvalue.key.FlightPropertyKey
import com.selbenex.ixteto20system.common.extension.get
import com.selbenex.ixteto20system.common.extension.set
import com.selbenex.pilotkit.common.Either
import com.selbenex.pilotkit.common.Optional
import com.selbenex.pilotkit.common.left
import com.selbenex.pilotkit.common.right
import com.selbenex.pilotkit.model.hub.dsr.drone.capability.flightcontroller.FlightLimitationCapable
import com.jakewharton.rxrelay3.BehaviorRelay

import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.functions.BiFunction

import kotlin.math.roundToInt

class FlightLimitationCapableDelegate(private val drone: IIxtetoDroneDevice) : FlightLimitationCapable {
    /**
     * Holds the last successfully written altitude; it starts empty so the device read is used
     * until a set completes.
     */
    private val currentAltitude = BehaviorRelay.createDefault(Optional<Int>())
    /**
     * cache makes every subscriber share one device read, rounded to whole meters; for example,
     * 119.6 becomes 120.
     */
    private val initialAltitude = drone.get(FlightPropertyKey.keyMaxHeight).map { it.roundToInt() }.cache().toObservable()

    override val maxAltitude: Observable<Either<Int, Unit>> = Observable.combineLatest(currentAltitude, initialAltitude,
        BiFunction<Optional<Int>, Int, Either<Int, Unit>> { (current), initial ->
            val maxAltitude = current ?: initial
            when {
                // Only the exact sentinel 8000 counts as disabled; 7999 or 800 is reported as left
                // with that number.
                maxAltitude == DISABLE_ALTITUDE.toInt() -> right(Unit)
                else -> left(maxAltitude)
            }
        })

    /**
     * The relay updates only after the write completes, so a failed write leaves the stream
     * showing the previous limit. No range check is made against supportedMaxAltitudes.
     */
    override fun setMaxAltitude(altitude: Int) = drone
        .set(altitude.toFloat(), FlightPropertyKey.keyMaxHeight)
        .doOnComplete { currentAltitude.accept(Optional(altitude)) }

    override fun setMaxAltitudeEnabled(enabled: Boolean): Completable {
        // Enabling always writes 800, the top of the supported range, instead of restoring an
        // earlier limit. Disabling writes 8000, which maxAltitude then maps to right(Unit).
        val max = if (enabled) 800f else DISABLE_ALTITUDE
        return drone.set(max, FlightPropertyKey.keyMaxHeight).doOnComplete { currentAltitude.accept(Optional(max.toInt())) }
    }

    /**
     * Contract:
     * - Min: 20 meters;
     * - Max: 800 meters;
     */
    override val supportedMaxAltitudes = Observable.just(20..800)

    /**
     * Holds the last successfully written radius. It is empty until a set completes.
     */
    private val currentDistance = BehaviorRelay.createDefault(Optional<Int>())
    private val initialDistance = drone.get(FlightPropertyKey.keyMaxRadius).map { it.roundToInt() }.cache().toObservable()

    override val maxDistance: Observable<Either<Int, Unit>> = Observable.combineLatest(currentDistance, initialDistance,
        BiFunction<Optional<Int>, Int, Either<Int, Unit>> { (current), initial ->
            val maxDistance = current ?: initial
            when {
                // A stored radius of exactly 100000 is reported as right(Unit); any other value is
                // reported as left in meters.
                maxDistance == DISABLE_DISTANCE.toInt() -> right(Unit)
                else -> left(maxDistance)
            }
        })

    /**
     * This is updated only when the write completes, mirroring setMaxAltitude.
     */
    override fun setMaxDistance(distance: Int) = drone
        .set(distance.toFloat(), FlightPropertyKey.keyMaxRadius)
        .doOnComplete { currentDistance.accept(Optional(distance)) }

    override fun setMaxDistanceEnabled(enabled: Boolean): Completable {
        // Enabling writes 5000, the top of supportedMaxDistances. Disabling writes the 100000
        // sentinel.
        val max = if (enabled) 5000f else DISABLE_DISTANCE
        return drone.set(max, FlightPropertyKey.keyMaxRadius).doOnComplete { currentDistance.accept(Optional(max.toInt())) }
    }

    /**
     * Contract:
     * - Min: 100 meters;
     * - Max: 5000 meters;
     */
    override val supportedMaxDistances = Observable.just(100..5000)

    private companion object {
        @Deprecated("")
        const val DISABLE_ALTITUDE = 8000f
        @Deprecated("")
        const val DISABLE_DISTANCE = 100000f
    }
}
