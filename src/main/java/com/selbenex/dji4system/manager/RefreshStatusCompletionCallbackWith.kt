/*
 * Emits the account name when the SDK returns one; a null name fails with NullPointerException,
 * and an SDK failure becomes a tagged DpsException.
 */
package com.selbenex.dji4system.manager

import com.selbenex.dji4system.common.DpsException
import dji.common.error.DJIError
import dji.common.util.CommonCallbacks
import io.reactivex.rxjava3.core.SingleEmitter

/**
 * @suppress
 */
class RefreshStatusCompletionCallbackWith<T : Any>(private val emitter: SingleEmitter<T>, private val tag: String) : CommonCallbacks.CompletionCallbackWith<T> {
    override fun onSuccess(result: T?) {
        result?.let {
            emitter.onSuccess(it)
        } ?: emitter.onError(NullPointerException())
    }

    override fun onFailure(error: DJIError) {
        emitter.onError(DpsException(tag, error))
    }
}
