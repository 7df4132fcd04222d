/*
 * Starts an interactive account login on each subscription and routes its result into a Single
 * through LoginCompletionCallbackWith.
 */
package com.selbenex.dji4system.manager

import android.content.Context
import dji.common.useraccount.UserAccountState
import dji.common.util.CommonCallbacks
import io.reactivex.rxjava3.core.SingleEmitter
import io.reactivex.rxjava3.core.SingleOnSubscribe

/**
 * @suppress
 */
internal class LoginSingleOnSubscribe<T : Any>(private val tag: String, private val manager: BaseDpsFlyZoneManager, private val context: Context) : SingleOnSubscribe<T> {
    override fun subscribe(emitter: SingleEmitter<T>) {
        // login creates this with T as UserAccountState, so the cast only changes the static type.
        @Suppress("UNCHECKED_CAST")
        val callback = LoginCompletionCallbackWith<T>(emitter, tag) as CommonCallbacks.CompletionCallbackWith<UserAccountState>
        // Local Data Mode is turned off before the login request, the same step refreshFlyZones
        // takes.
        manager.disableLDM()
        manager.accountManager.logIntoDJIUserAccount(context, callback, true)
    }
}
