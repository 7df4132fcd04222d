/*
 * Adapts the SDK callback to a Single: a non-null result is emitted, a null result fails with
 * NullPointerException, and an SDK error becomes a tagged DpsException.
 */
package com.selbenex.dji4system.manager

import com.selbenex.dji4system.common.DpsException
import dji.common.error.DJIError
import dji.common.util.CommonCallbacks
import io.reactivex.rxjava3.core.SingleEmitter

/**
 * @suppress
 */
class LoginCompletionCallbackWith<T : Any>(private val emitter: SingleEmitter<T>, private val tag: String) : CommonCallbacks.CompletionCallbackWith<T> {
    override fun onSuccess(result: T?) {
        result?.let {
            emitter.onSuccess(it)
        } ?: emitter.onError(NullPointerException())
    }

    override fun onFailure(error: DJIError) {
        emitter.onError(DpsException(tag, error))
    }
}
