/*
 * Feeds the aircraft zone list into the Single; a null list fails with NullPointerException, and
 * an SDK failure becomes a DpsException tagged with the call name.
 */
package com.selbenex.dji4system.manager

import com.selbenex.dji4system.common.DpsException
import dji.common.error.DJIError
import dji.common.util.CommonCallbacks
import io.reactivex.rxjava3.core.SingleEmitter

/**
 * @suppress
 */
class RefreshOfflineCompletionCallbackWith<T : Any>(private val emitter: SingleEmitter<T>, private val tag: String) : CommonCallbacks.CompletionCallbackWith<T> {
    override fun onSuccess(result: T?) {
        result?.let {
            emitter.onSuccess(it)
        } ?: emitter.onError(NullPointerException())
    }

    override fun onFailure(error: DJIError) {
        emitter.onError(DpsException(tag, error))
    }
}
