/*
 * Gathers device readings as observables, covering location, MSL altitude, heading, orientation,
 * pilot-to-drone geometry, battery, network and thermal state. Optional marks readings that may be
 * unavailable. Key handling is tied to a Context through connect and disconnect, each of which
 * returns a KeyEventListener. Pressed keys surface in downKeyCodes.
 */
package com.selbenex.pilotkit.service.device

import android.content.Context
import com.selbenex.pilotkit.common.Optional
import com.selbenex.pilotkit.model.Signal
import com.selbenex.pilotkit.model.device.JoysticksState
import com.selbenex.pilotkit.model.device.KeyEventListener
import com.selbenex.pilotkit.model.device.NetworkStatus
import com.selbenex.pilotkit.model.device.ThermalState
import com.selbenex.pilotkit.model.device.WifiStatus
import com.selbenex.pilotkit.model.flightplanning.Location
import com.selbenex.pilotkit.model.math.Degrees
import com.selbenex.pilotkit.model.math.Msl
import io.reactivex.rxjava3.core.Observable

interface DeviceService {
	// location related
	val location: Observable<Optional<Location>>
	val altitudeMsl: Observable<Optional<Msl>>
	val heading: Observable<Optional<Float>>

	// event related
	val joystickState: Observable<JoysticksState>
	/**
	 * Emits key codes currently held down as a set, so one key appears at most once.
	 */
	val downKeyCodes: Observable<out Set<Int>>

	fun connect(context: Context): KeyEventListener
	fun disconnect(context: Context): KeyEventListener

	// orientation
	val displayRotation: Observable<Degrees>
	val deviceOrientation: Observable<Degrees>
	val anglePilotToDrone: Observable<Optional<Float>>
	val angleDroneToPilot: Observable<Optional<Float>>
	val distanceDroneToPilot: Observable<Optional<Float>>

	val batteryPercent: Observable<Int>

	// network
	val cellularSignalLevel: Observable<Optional<Signal.Level>>
	val wifiStatus: Observable<WifiStatus>
	val networkStatus: Observable<NetworkStatus>

	// device info
	val thermalState: Observable<ThermalState>

	val deviceId: String
	/**
	 * Suspends and may return null, so callers need a fallback when no remote time is obtained.
	 */
	suspend fun getRemoteTimeMillis(): Long?
}
