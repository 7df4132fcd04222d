/*
 * Completable source that disposes the controller's max-altitude subscription, if one is held, and
 * then completes.
 */
package com.selbenex.pilotcore.model.ecs.component

import io.reactivex.rxjava3.core.CompletableEmitter
import io.reactivex.rxjava3.core.CompletableOnSubscribe

internal class AllowExternalControlDisposeMaxAltitudeOnSubscribe(
	private val controller: BaseEcsFlightController
) : CompletableOnSubscribe {

	@Throws(Exception::class)
	override fun subscribe(emitter: CompletableEmitter) {
		// The null check lets the source complete even when no subscription is held.
		controller.maxAltitudeRx?.dispose()
		emitter.onComplete()
	}
}
