package com.selbenex.ixteto15system.model.flightcontroller.type

import com.ixteto.common.flycontroller.ARMWarning
import com.ixteto.common.flycontroller.FlyControllerStatus
import com.selbenex.pilotkit.common.Destroyable
import com.selbenex.pilotkit.model.compass.CalibratableCompass
import com.selbenex.pilotkit.model.flightcontroller.type.ArmLedFlightController
import com.selbenex.pilotkit.model.flightcontroller.type.FlightController
import com.selbenex.pilotkit.model.hub.dsr.drone.capability.flightcontroller.FlightLimitationCapable
import com.selbenex.pilotkit.model.hub.dsr.drone.capability.flightcontroller.ReturnToHomeCapable
import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.core.Single
import kotlin.ranges.IntRange

/**
 * Single entry point for the Ixteto 15 flight controller. It bundles the shared capability
 * interfaces with the Ixteto-specific members below, and being Destroyable it carries an explicit
 * teardown.
 */
interface Ixteto15FlightController : ArmLedFlightController,
    CalibratableCompass,
    Destroyable,
    FlightController,
    FlightLimitationCapable,
    ObstacleRadarFlightController,
    ReturnToHomeCapable {

    /**
     * The firmware version of the [FlightController].
     */
    val firmwareVersion: Single<String>

    /**
     * Observable, so it reports changes over time rather than one reading.
     */
    val isFlightReady: Observable<Boolean>

    /**
     * Monitors the landing state of the flight controller.
     */
    val isLanding: Observable<Boolean>

    /**
     * Monitors arm warning events from the flight controller.
     */
    val armWarning: Observable<ARMWarning>

    val flyStatus: Observable<FlyControllerStatus>

    /**
     * Single, so each subscription yields one reading; subscribe again after setNoviceModeEnabled
     * to see the new value.
     */
    val noviceModeEnabled: Single<Boolean>

    fun setNoviceModeEnabled(enabled: Boolean): Completable

    /**
     * Pick speed inside the inclusive range from supportedMaxSpeeds; maxSpeed reads the current
     * value as a one-shot Single.
     */
    fun setMaxSpeed(speed: Int): Completable

    /**
     * Supported range (inclusive both directions) for setting the flight controller's max speed.
     */
    val supportedMaxSpeeds: Single<IntRange>

    fun setDiscreetMode(): Completable

    val maxSpeed: Single<Int>
}
