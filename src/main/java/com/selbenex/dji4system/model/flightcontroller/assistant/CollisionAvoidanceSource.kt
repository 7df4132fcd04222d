/*
 * Subscribe hook that sends the enabled flag captured at construction to the SDK
 * collision-avoidance setter on every subscription, letting the callback finish the Completable.
 */
package com.selbenex.dji4system.model.flightcontroller.assistant

import dji.common.error.DJIError

import io.reactivex.rxjava3.core.CompletableEmitter
import io.reactivex.rxjava3.core.CompletableOnSubscribe

class CollisionAvoidanceSource(

        private val tag: String,
        private val assistant: BaseFlightAssistant,
        private val enabled: Boolean)

    : CompletableOnSubscribe {

    override fun subscribe(emitter: CompletableEmitter) {
        val callback = CollisionAvoidanceCallback<DJIError>(emitter, tag)
        assistant.flightAssistant.setCollisionAvoidanceEnabled(enabled, callback)
    }
}
