/*
 * Turns a zone-enable request into a Completable: subscribing calls setEnabled(true) on the zone,
 * the mirror of LockCompletableOnSubscribe, and UnlockCompletionCallback finishes the emitter.
 */
package com.selbenex.dji4system.manager

import dji.common.flightcontroller.flyzone.CustomUnlockZone
import io.reactivex.rxjava3.core.CompletableEmitter
import io.reactivex.rxjava3.core.CompletableOnSubscribe

/**
 * @suppress
 */
class UnlockCompletableOnSubscribe(private val tag: String, private val zone: CustomUnlockZone) : CompletableOnSubscribe {
    override fun subscribe(emitter: CompletableEmitter) {
        val callback = UnlockCompletionCallback(emitter, tag)
        zone.setEnabled(true, callback)
    }
}
