/*
 * Configures and runs the aircraft simulator: start location, satellite count, wind and fly zone
 * limitation each pair an Observable with a Completable setter. enable and disable start or stop
 * the simulator, while isEnabled, isReadyToEnable and state report its status.
 */
package com.selbenex.dji5system.manager.type

import com.selbenex.pilotkit.common.Optional
import dji.sdk.keyvalue.value.common.LocationCoordinate2D
import dji.v5.manager.aircraft.simulator.SimulatorState
import dji.v5.manager.aircraft.simulator.SimulatorWindInfo
import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.core.Observable
import javax.security.auth.Destroyable

/**
 * Destroyable here is javax.security.auth.Destroyable, whose destroy and isDestroyed methods have
 * default implementations.
 */
interface Dji5SimulatorManager :
    Destroyable {


    val startLocation: Observable<LocationCoordinate2D>

    fun setStartLocation(
        startLocation: LocationCoordinate2D,
    ): Completable

    /**
     * The satellite count is wrapped in Optional here, matching the nullable Int parameter of
     * setSatelliteCount below.
     */
    val satelliteCount: Observable<Optional<Int>>

    fun setSatelliteCount(
        satelliteCount: Int?,
    ): Completable

    val windSpeed: Observable<SimulatorWindInfo>

    fun setWindSpeed(
        simulatorWindInfo: SimulatorWindInfo,
    ): Completable

    val isFlyZoneLimited: Observable<Boolean>

    fun setFlyZoneLimitation(
        enabled: Boolean,
    ): Completable


    fun enable(): Completable

    fun disable(): Completable


    /**
     * Is simulator running?
     */
    val isEnabled: Observable<Boolean>

    /**
     * Can the simulator be enabled now?
     */
    val isReadyToEnable: Observable<Boolean>

    /**
     * Simulator state.
     */
    val state: Observable<SimulatorState>
}
