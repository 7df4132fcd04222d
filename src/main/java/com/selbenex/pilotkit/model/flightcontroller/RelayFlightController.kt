/*
 * Publishes flight telemetry as RxJava streams that subclasses feed through relays. Each public
 * property is a protected BehaviorRelay exposed as an Observable, so subclasses push values with
 * accept and new subscribers get the latest value at once. Altitude is the only derived stream,
 * built from three relays. The flight path is built on the location stream and saved through the
 * given store.
 */
package com.selbenex.pilotkit.model.flightcontroller

import com.selbenex.pilotkit.common.Optional
import com.selbenex.pilotkit.model.Signal
import com.selbenex.pilotkit.model.flightcontroller.type.FlightController
import com.selbenex.pilotkit.model.flightplanning.Location
import com.selbenex.pilotkit.model.math.Agl
import com.selbenex.pilotkit.model.math.Altitude
import com.selbenex.pilotkit.model.math.Attitude
import com.selbenex.pilotkit.model.math.Hat
import com.selbenex.pilotkit.model.math.Msl
import com.selbenex.pilotkit.model.math.Vector3d
import com.selbenex.pilotkit.storage.FlightPathStore
import com.jakewharton.rxrelay3.BehaviorRelay
import io.reactivex.rxjava3.core.Observable

open class RelayFlightController(store: FlightPathStore.Store) : FlightController {
    /**
     * Assigned in init as a combineLatest over the three altitude relays, so there is no relay to
     * push altitude into directly.
     */
    final override val altitude: Observable<Altitude>
    /**
     * Each getter upcasts the relay so callers can subscribe but not accept; relays made with
     * create() emit nothing until their first value.
     */
    final override val attitude get() = attitudeRelay as Observable<Attitude>
    final override val gpsLevel get() = gpsLevelRelay as Observable<Signal>
    final override val groundSpeed get() = groundSpeedRelay as Observable<Float>
    final override val homeLocation get() = homeLocationRelay as Observable<Optional<Location>>
    final override val isFlying get() = isFlyingRelay as Observable<Boolean>
    final override val isRth get() = isRthRelay as Observable<Boolean>
    final override val location get() = locationRelay as Observable<Location>
    final override val motorsOn get() = motorsOnRelay as Observable<Boolean>
    final override val remainingFlightTime get() = remainingFlightTimeRelay as Observable<Int>
    final override val satellites get() = satellitesRelay as Observable<Int>
    final override val serialNumber get() = serialNumberRelay as Observable<String>
    final override val velocity get() = velocityRelay as Observable<Vector3d>

    final override val path: TrackingFlightPath

    /**
     * This relay has no default, so altitude emits nothing until the first AGL value arrives. HAT
     * and MSL start as empty Optionals and never hold altitude back.
     */
    protected val altitudeAglRelay = BehaviorRelay.create<Agl>()
    protected val altitudeHatRelay = BehaviorRelay.createDefault(Optional<Hat>())
    protected val altitudeMslRelay = BehaviorRelay.createDefault(Optional<Msl>())
    protected val attitudeRelay = BehaviorRelay.create<Attitude>()
    protected val gpsLevelRelay = BehaviorRelay.create<Signal>()
    protected val groundSpeedRelay = BehaviorRelay.create<Float>()
    protected val homeLocationRelay = BehaviorRelay.create<Optional<Location>>()
    protected val isFlyingRelay = BehaviorRelay.create<Boolean>()
    protected val isRthRelay = BehaviorRelay.create<Boolean>()
    protected val locationRelay = BehaviorRelay.create<Location>()
    protected val motorsOnRelay = BehaviorRelay.create<Boolean>()
    protected val remainingFlightTimeRelay = BehaviorRelay.create<Int>()
    protected val satellitesRelay = BehaviorRelay.create<Int>()
    protected val serialNumberRelay = BehaviorRelay.create<String>()
    protected val velocityRelay = BehaviorRelay.create<Vector3d>()

    /**
     * This block must stay below the relay declarations, because the location getter and
     * combineLatest read relays that would still be null before their initializers ran.
     */
    init {
        altitude = Observable.combineLatest(
            altitudeAglRelay,
            altitudeHatRelay,
            altitudeMslRelay,
            { agl, hat, msl ->
                Altitude(agl, hat.value, msl.value)
            })
        // Created eagerly so the path starts tracking location right away
        path = TrackingFlightPath(location, store)
    }
}
