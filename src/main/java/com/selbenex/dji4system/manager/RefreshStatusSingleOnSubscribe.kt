/*
 * Asks the account manager for the logged-in account name once per subscription; refreshStatus
 * turns a failure into an empty Optional.
 */
package com.selbenex.dji4system.manager

import dji.common.util.CommonCallbacks
import io.reactivex.rxjava3.core.SingleEmitter
import io.reactivex.rxjava3.core.SingleOnSubscribe

/**
 * @suppress
 */
internal class RefreshStatusSingleOnSubscribe<T : Any>(private val tag: String, private val manager: BaseDpsFlyZoneManager) : SingleOnSubscribe<T> {
    override fun subscribe(emitter: SingleEmitter<T>) {
        @Suppress("UNCHECKED_CAST")
        val callback = RefreshStatusCompletionCallbackWith<T>(emitter, tag) as CommonCallbacks.CompletionCallbackWith<String>
        manager.accountManager.getLoggedInDJIUserAccountName(callback)
    }
}
