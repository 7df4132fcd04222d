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
	fun getLocation(): Observable<Optional<Location>>
	/**
	 * Location, altitude and heading emit Optional, so a missing reading arrives as a value rather
	 * than as an error.
	 */
	fun getAltitudeMsl(): Observable<Optional<Msl>>
	fun getHeading(): Observable<Optional<Float>>

	// event related
	fun getJoystickState(): Observable<JoysticksState>
	/**
	 * An empty set means no keys are down.
	 */
	fun getDownKeyCodes(): Observable<out Set<Int>>

	fun connect(context: Context): KeyEventListener
	fun disconnect(context: Context): KeyEventListener

	// orientation
	fun getDisplayRotation(): Observable<Degrees>
	fun getDeviceOrientation(): Observable<Degrees>
	fun getAnglePilotToDrone(): Observable<Optional<Float>>
	fun getAngleDroneToPilot(): Observable<Optional<Float>>
	fun getDistanceDroneToPilot(): Observable<Optional<Float>>

	fun getBatteryPercent(): Observable<Int>

	// network
	fun getCellularSignalLevel(): Observable<Optional<Signal.Level>>
	fun getWifiStatus(): Observable<WifiStatus>
	fun getNetworkStatus(): Observable<NetworkStatus>

	// device info
	fun getThermalState(): Observable<ThermalState>

	fun getDeviceId(): String
	/**
	 * This suspends, unlike the Rx members, and gives the time in milliseconds from a remote
	 * source rather than the device clock.
	 */
	suspend fun getRemoteTimeMillis(): Long
}
