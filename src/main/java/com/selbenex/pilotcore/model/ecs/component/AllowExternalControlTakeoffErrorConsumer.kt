/*
 * Rx error consumer that writes a failed takeoff to the controller's error log, together with the
 * throwable.
 */
package com.selbenex.pilotcore.model.ecs.component

import io.reactivex.rxjava3.functions.Consumer

internal class AllowExternalControlTakeoffErrorConsumer(
	private val controller: BaseEcsFlightController
) : Consumer<Throwable> {

	@Throws(Exception::class)
	override fun accept(throwable: Throwable) {
		controller.log.e("Unable to takeoff", throwable)
	}
}
