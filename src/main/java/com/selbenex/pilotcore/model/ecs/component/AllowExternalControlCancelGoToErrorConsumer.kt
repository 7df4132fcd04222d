/*
 * Rx error consumer that writes a failed go-to cancellation to the controller's error log, keeping
 * the throwable for the log entry.
 */
package com.selbenex.pilotcore.model.ecs.component

import io.reactivex.rxjava3.functions.Consumer

internal class AllowExternalControlCancelGoToErrorConsumer(
	private val controller: BaseEcsFlightController
) : Consumer<Throwable> {

	@Throws(Exception::class)
	override fun accept(throwable: Throwable) {
		controller.log.e("Unable to cancel go-to", throwable)
	}
}
