/*
 * Turns a DJI completion result into a Completable signal: a null error completes the emitter, and
 * any other error fails it with a DpsException labelled by tag.
 */
package com.selbenex.dji4system.model.flightcontroller

import com.selbenex.dji4system.common.DpsException

import dji.common.error.DJIError
import dji.common.util.CommonCallbacks

import io.reactivex.rxjava3.core.CompletableEmitter

class PropellerCageProtectionCallback<T : DJIError>(
    private val emitter: CompletableEmitter,
    private val tag: String,
) : CommonCallbacks.CompletionCallback<T> {

    override fun onResult(djiError: T?) {
        djiError?.let {
            emitter.onError(DpsException(tag, it))
        } ?: emitter.onComplete()
    }
}
