/*
 * Adds an observable Return To Home mode to the return-home capability.
 */
package com.selbenex.dji5system.model.flightcontroller.type

import com.selbenex.pilotkit.model.ReturnToHomeMode
import com.selbenex.pilotkit.model.hub.dsr.drone.capability.flightcontroller.ReturnToHomeCapable

import io.reactivex.rxjava3.core.Observable

interface RthModeFlightController : ReturnToHomeCapable
{
	val rthMode : Observable<ReturnToHomeMode>
}
