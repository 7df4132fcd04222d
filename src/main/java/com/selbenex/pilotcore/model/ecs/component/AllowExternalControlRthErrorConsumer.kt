/*
 * Rx error consumer that logs a failed return-to-home request, putting the requested rth flag in
 * the message and attaching the throwable.
 */
package com.selbenex.pilotcore.model.ecs.component

import io.reactivex.rxjava3.functions.Consumer

internal class AllowExternalControlRthErrorConsumer(
	private val controller: BaseEcsFlightController,
	private val rth: Boolean
) : Consumer<Throwable> {

	@Throws(Exception::class)
	override fun accept(throwable: Throwable) {
		controller.log.e("Unable to RTH: $rth", throwable)
	}
}
