/*
 * Declares the full flight controller contract for this SDK layer by joining many capability
 * interfaces, including RthModeFlightController, with snapshot values and observable state.
 * Observable members report changes over time. The current* properties give the last known reading
 * without subscribing. Setters return a Completable, except the flight-plan flag, which returns
 * nothing.
 */
package com.selbenex.dji5system.model.flightcontroller.type

import com.selbenex.pilotkit.common.Destroyable
import com.selbenex.pilotkit.model.Type
import com.selbenex.pilotkit.model.compass.CalibratableCompass
import com.selbenex.pilotkit.model.flightcontroller.type.FlightController
import com.selbenex.pilotkit.model.flightplanning.Location
import com.selbenex.pilotkit.model.hub.dsr.drone.capability.flightcontroller.FlightAssessmentCapable
import com.selbenex.pilotkit.model.hub.dsr.drone.capability.flightcontroller.FlightLimitationCapable
import com.selbenex.pilotkit.model.hub.dsr.drone.capability.flightcontroller.LaunchCapable
import com.selbenex.pilotkit.model.hub.dsr.drone.capability.flightcontroller.LostActionCapable
import com.selbenex.pilotkit.model.hub.dsr.drone.capability.flightcontroller.RemoteCapable
import com.selbenex.pilotkit.model.hub.dsr.drone.capability.flightcontroller.VirtualStickCapable

import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.core.Observable

interface Dji5FlightController : CalibratableCompass, Destroyable,
                                 FlightAssessmentCapable, FlightController, FlightLimitationCapable,
                                 LaunchCapable, LostActionCapable, RemoteCapable, RthModeFlightController,
                                 VirtualStickCapable
{
	// Currently known altitude
	val currentAltitude : Float

	// Currently known location
	val currentLocation : Location

	// Currently known home location
	val currentHomeLocation : Location

	val isLanding : Observable<Boolean>

	val isLedEnabled : Observable<Boolean>

	val isRunningFlightPlan : Observable<Boolean>

	// This returns Unit, unlike setLedEnabled, so callers get no completion or error signal from
	// it. Its state is read back through isRunningFlightPlan.
	fun setIsRunningFlightPlan(value: Boolean)

	fun setLedEnabled(enabled: Boolean) : Completable

	val flightType : Observable<Type>

	// Emits WindWarning levels, which include UNKNOWN.
	val windWarning: Observable<WindWarning>
}
