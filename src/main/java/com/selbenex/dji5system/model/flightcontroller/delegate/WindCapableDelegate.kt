/*
 * Combines the flying state, wind direction and raw wind speed keys into one shared WindSpeed
 * stream. The filter feeds each valid raw speed into a moving average as a side effect. Only
 * in-flight samples close to that average pass, and these are divided by ten into WindSpeed.
 */
package com.selbenex.dji5system.model.flightcontroller.delegate

import com.selbenex.dji5system.common.extension.observe
import com.selbenex.dji5system.common.extension.toWindDirection
import com.selbenex.pilotkit.model.battery.MovingAverage
import com.selbenex.pilotkit.model.flightcontroller.WindSpeed
import com.selbenex.pilotkit.model.hub.dsr.drone.capability.flightcontroller.WindCapable

import dji.sdk.keyvalue.key.FlightControllerKey

import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.kotlin.Observables

import kotlin.math.abs

class WindCapableDelegate : WindCapable
{
	/** @suppress */
	private companion object
	{
		@Deprecated("")
		const val BAD_VALUE: Int = 48

		@Deprecated("")
		const val FILTER_THRESHOLD: Int = 5
	}

	private val movingSpeed = MovingAverage(5)

	override val windSpeed: Observable<WindSpeed> =

			Observables.combineLatest(
					FlightControllerKey.KeyIsFlying.observe(),
					FlightControllerKey.KeyWindDirection.observe()
							.map {
								it.toWindDirection()
							},
					FlightControllerKey.KeyWindSpeed.observe()
			)

					// Filter out bad value 48 and extremes
					.filter { (isFlying, _, speed) ->
						if (speed != BAD_VALUE)
						{
							// The sample is added before the comparison below, so the average
							// already includes it. This also happens while not flying, and on any
							// combined emission caused only by a direction or flying change.
							movingSpeed += speed
						}

						when (isFlying)
						{
							// For example, if the average is 30 after adding, a speed of 34
							// differs by 4 and passes, while 37 differs by 7 and is dropped.
							true ->
								speed != BAD_VALUE && abs(movingSpeed.average - speed) < FILTER_THRESHOLD

							// Drop every value while not flying
							else ->
								false
						}
					}

					.map { (_, direction, speed) ->
						WindSpeed(
								speed / 10f,
								direction
						)
					}

					// Share the same instance and replay the last value
					.replay(1)
					.refCount()
}
