/*
 * Declares the flight-controller contract on top of the pilotkit arm LED, compass calibration and
 * generic flight controller interfaces. Continuous state such as flight mode, go-home progress,
 * wind warnings and access-locker state is exposed as Observable streams. One-off reads are Single
 * values, and every setter returns a Completable, the same shape the subscriber and callback
 * classes in this package produce.
 */
package com.selbenex.dji4system.model.flightcontroller

import com.selbenex.dji4system.model.flightcontroller.assistant.type.DpsFlightAssistant
import com.selbenex.pilotkit.model.compass.CalibratableCompass
import com.selbenex.pilotkit.model.flightcontroller.type.ArmLedFlightController
import com.selbenex.pilotkit.model.flightcontroller.type.FlightController

import dji.common.flightcontroller.FlightMode
import dji.common.flightcontroller.FlightWindWarning
import dji.common.flightcontroller.GoHomeExecutionState
import dji.common.flightcontroller.accesslocker.AccessLockerState

import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.core.Single

interface DpsFlightController : ArmLedFlightController, CalibratableCompass, FlightController {

    val accessLockerState: Observable<AccessLockerState>

    val accessName: Single<String>

    val criticalBatteryThreshold: Single<Int>

    val flightAssistant: DpsFlightAssistant?

    val flightMode: Observable<FlightMode>

    val goHomeExecutionState: Observable<GoHomeExecutionState>

    val goHomeHeight: Single<Int>

    val lostSignalBehavior: Single<LostSignalBehavior>

    val lowBatteryThreshold: Single<Int>

    val maxFlightHeight: Single<Int>

    val payloadLimitationEnabled: Single<Boolean>

    val smartRthEnabled: Single<Boolean>

    val windWarning: Observable<FlightWindWarning>

    fun setCriticalBatteryThreshold(threshold: Int): Completable

    fun setDiscreetMode(): Completable

    fun setGoHomeHeight(height: Int): Completable

    /**
     * Takes the app-level enum, and LostSignalBehavior.toConnectionFailSafeBehavior gives the DJI
     * value for each case.
     */
    fun setLostSignalBehavior(behavior: LostSignalBehavior): Completable

    fun setLowBatteryThreshold(threshold: Int): Completable

    fun setMaxFlightHeight(height: Int): Completable

    fun setPayloadLimitationEnabled(enabled: Boolean): Completable

    fun setSmartRthEnabled(enabled: Boolean): Completable

    fun unlockAccess(name: String, password: String): Completable
}
