/*
 * Completable source used when the flight controller cannot take an RTH altitude: it logs a
 * warning and completes, so the chain goes on.
 */
package com.selbenex.pilotcore.model.ecs.component

import io.reactivex.rxjava3.core.CompletableEmitter
import io.reactivex.rxjava3.core.CompletableOnSubscribe

internal class ApplyGoHomeAltitudeWarnOnSubscribe(
	private val controller: BaseEcsFlightController
) : CompletableOnSubscribe {

	@Throws(Exception::class)
	override fun subscribe(emitter: CompletableEmitter) {
		controller.log.w("Cannot apply site policy's RTH altitude")
		emitter.onComplete()
	}
}
