/*
 * Wraps the SDK logout in a Completable; each subscription sends one logout request, and
 * LogoutCompletionCallback reports its outcome.
 */
package com.selbenex.dji4system.manager

import io.reactivex.rxjava3.core.CompletableEmitter
import io.reactivex.rxjava3.core.CompletableOnSubscribe

/**
 * @suppress
 */
internal class LogoutCompletableOnSubscribe(private val tag: String, private val manager: BaseDpsFlyZoneManager) : CompletableOnSubscribe {
    override fun subscribe(emitter: CompletableEmitter) {
        val callback = LogoutCompletionCallback(emitter, tag)
        manager.accountManager.logoutOfDJIUserAccount(callback)
    }
}
