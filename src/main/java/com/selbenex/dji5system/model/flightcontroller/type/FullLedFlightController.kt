/*
 * Adds separate top and bottom auxiliary light modes to arm-LED and beacon light control. Each
 * mode is an observable reading paired with a Completable setter.
 */
package com.selbenex.dji5system.model.flightcontroller.type

import com.selbenex.pilotkit.model.flightcontroller.type.ArmLedFlightController
import com.selbenex.pilotkit.model.flightcontroller.type.BeaconFlightController

import dji.sdk.keyvalue.value.flightassistant.AuxiliaryLightMode

import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.core.Observable

interface FullLedFlightController : ArmLedFlightController, BeaconFlightController
{
	val bottomLightMode: Observable<AuxiliaryLightMode>

	val topLightMode: Observable<AuxiliaryLightMode>

	fun setBottomLightMode(mode: AuxiliaryLightMode): Completable

	fun setTopLightMode(mode: AuxiliaryLightMode): Completable
}
