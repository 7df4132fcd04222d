/*
 * Rx error consumer that logs a failure to set the site policy's return-to-home altitude, together
 * with the throwable.
 */
package com.selbenex.pilotcore.model.ecs.component

import io.reactivex.rxjava3.functions.Consumer

internal class ApplyGoHomeAltitudeErrorConsumer(
	private val controller: BaseEcsFlightController
) : Consumer<Throwable> {

	@Throws(Exception::class)
	override fun accept(it: Throwable) {
		controller.log.e(
			"Error applying site policy's RTH alitude",
			it
		)
	}
}
