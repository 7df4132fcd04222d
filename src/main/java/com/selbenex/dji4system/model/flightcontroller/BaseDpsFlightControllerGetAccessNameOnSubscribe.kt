/*
 * On every subscription, asks the AccessLocker for the user account name and passes the answer
 * through the access-name callback into the emitter.
 */
package com.selbenex.dji4system.model.flightcontroller

import dji.common.util.CommonCallbacks
import dji.sdk.flightcontroller.AccessLocker
import io.reactivex.rxjava3.core.SingleEmitter
import io.reactivex.rxjava3.core.SingleOnSubscribe

internal class BaseDpsFlightControllerGetAccessNameOnSubscribe<T : Any>(
    private val tag: String,
    private val locker: AccessLocker
) : SingleOnSubscribe<T> {
    @Suppress("UNCHECKED_CAST")
    override fun subscribe(emitter: SingleEmitter<T>) {
        // The cast changes only the erased generic type. T must be String, or subscribers receive
        // a value of the wrong type.
        val callback = BaseDpsFlightControllerGetAccessNameCallback<T>(emitter, tag)
            as CommonCallbacks.CompletionCallbackWith<String>
        locker.getUserAccount(callback)
    }
}
