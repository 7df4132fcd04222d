package com.selbenex.dji5system.model.flightcontroller.type

import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.core.Observable

/**
 * Dji5FlightController does not extend this, so support must be checked by type.
 */
interface SlopedRthFlightController
{
	/**
	 * Whether the aircraft is configured to perform a sloped Return To Home (true) or a standard vertical one (false)
	 */
	val isSlopedRth : Observable<Boolean>

	/**
	 * @param sloped
	 * A value indicating to perform a sloped Return To Home (true) or a standard vertical one (false)
	 */
	fun setSlopedRth(sloped: Boolean) : Completable
}
