/*
 * Declares the flight-controller contract for the Ixteto drone: the shared capability interfaces
 * (return-to-home, lost action, flight limits, ADS-B, beacon, teardown) plus Ixteto-specific
 * streams, each paired with a Completable setter where it can be written. Readers subscribe to the
 * Observables for current state and call the setters to change it.
 */
package com.selbenex.ixteto20system.model.flightcontroller

import com.ixteto.drone.sdk.vmodelx.manager.keyvalue.value.common.bean.WarningAtom
import com.ixteto.drone.sdk.vmodelx.manager.keyvalue.value.common.enums.DroneLedStatusEnum
import com.ixteto.drone.sdk.vmodelx.manager.keyvalue.value.flight.enums.GearLevelEnum
import com.selbenex.pilotkit.common.Destroyable
import com.selbenex.pilotkit.model.flightcontroller.type.BeaconFlightController
import com.selbenex.pilotkit.model.flightcontroller.type.FlightController
import com.selbenex.pilotkit.model.hub.dsr.drone.capability.flightcontroller.AdsbCapable
import com.selbenex.pilotkit.model.hub.dsr.drone.capability.flightcontroller.FlightLimitationCapable
import com.selbenex.pilotkit.model.hub.dsr.drone.capability.flightcontroller.LostActionCapable
import com.selbenex.pilotkit.model.hub.dsr.drone.capability.flightcontroller.ReturnToHomeCapable

import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.core.Observable

/**
 * Combines the generic flight-controller capabilities with Ixteto-specific streams, and is also
 * Destroyable.
 */
interface Ixteto20FlightController : FlightController, ReturnToHomeCapable,
    LostActionCapable, FlightLimitationCapable, AdsbCapable, BeaconFlightController, Destroyable {

    /**
     * Current flight mode as a device gear level; it is written through setFlightMode.
     */
    val flightMode: Observable<GearLevelEnum>

    /**
     * Each emission carries the whole current list of warnings, not one warning at a time.
     */
    val warningAtoms: Observable<List<WarningAtom>>

    /**
     * Current bottom light status, written through setBottomLightMode.
     */
    val bottomLightMode: Observable<DroneLedStatusEnum>
    fun setBottomLightMode(mode: DroneLedStatusEnum): Completable

    fun setFlightMode(mode: GearLevelEnum): Completable

    /**
     * Whether the LEDs are on, toggled through setLedEnabled.
     */
    val isLedEnabled: Observable<Boolean>
    fun setLedEnabled(enabled: Boolean): Completable

    val isLanding: Observable<Boolean>
}
