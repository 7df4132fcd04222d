/*
 * Reacts to a failed Rx stream by logging a controller DSR snapshot under a fixed tag; the
 * throwable itself is ignored.
 */
package com.selbenex.pilotcore.model.ecs.component

import io.reactivex.rxjava3.functions.Consumer

internal class AllowExternalControlBindErrorConsumer(
	private val controller: BaseEcsFlightController
) : Consumer<Throwable> {

	@Throws(Exception::class)
	override fun accept(it: Throwable) {
		controller.logDsrSnapshot("operations-control-bind-error")
	}
}
