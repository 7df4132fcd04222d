/*
 * Turns a zone-disable request into a Completable: each subscription calls setEnabled(false) on
 * the zone, and LockCompletionCallback finishes the emitter.
 */
package com.selbenex.dji4system.manager

import dji.common.flightcontroller.flyzone.CustomUnlockZone
import io.reactivex.rxjava3.core.CompletableEmitter
import io.reactivex.rxjava3.core.CompletableOnSubscribe

/**
 * @suppress
 */
class LockCompletableOnSubscribe(private val tag: String, private val zone: CustomUnlockZone) : CompletableOnSubscribe {
    override fun subscribe(emitter: CompletableEmitter) {
        val callback = LockCompletionCallback(emitter, tag)
        zone.setEnabled(false, callback)
    }
}
