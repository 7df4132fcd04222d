/*
 * Logs in to the DJI AccessLocker as a Completable. It keeps the name and password until
 * subscription, then builds a UserAccountInfo from them, and UnlockAccessCallback completes the
 * stream or fails it with a tagged error.
 */
package com.selbenex.dji4system.model.flightcontroller

import dji.common.error.DJIError
import dji.common.flightcontroller.accesslocker.UserAccountInfo
import dji.sdk.flightcontroller.AccessLocker

import io.reactivex.rxjava3.core.CompletableEmitter
import io.reactivex.rxjava3.core.CompletableOnSubscribe

class UnlockAccessSubscriber(
    private val tag: String,
    private val locker: AccessLocker,
    private val name: String,
    private val password: String,
) : CompletableOnSubscribe {

    override fun subscribe(emitter: CompletableEmitter) {
        locker.login(
            UserAccountInfo(name, password),
            UnlockAccessCallback<DJIError>(emitter, tag)
        )
    }
}
