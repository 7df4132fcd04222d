/*
 * Runs on each subscription, binding a fresh ResumeMissionCallback to that subscriber's emitter
 * and asking the manager's SDK singleton to resume.
 */
package com.selbenex.dji5system.model.flightplanning

import io.reactivex.rxjava3.core.CompletableEmitter
import io.reactivex.rxjava3.core.CompletableOnSubscribe

/**
 * Converts callback to a reactive Complete for resumeMission call.
 *
 */
internal class ResumeMissionSubscribe(
        private val tag: String,
        private val manager: BaseDji5MissionManager
) : CompletableOnSubscribe {

    override fun subscribe(emitter: CompletableEmitter) {
        val callback = ResumeMissionCallback(emitter, tag)
        // The emitter finishes only when the SDK invokes the callback, or when the outer timeout
        // fires.
        manager.manager.resumeMission(callback)
    }
}
