/*
 * Passes the enabled-zone list to the Single, fails with NullPointerException on a null list, and
 * wraps an SDK failure in a DpsException carrying the tag.
 */
package com.selbenex.dji4system.manager

import com.selbenex.dji4system.common.DpsException
import dji.common.error.DJIError
import dji.common.util.CommonCallbacks
import io.reactivex.rxjava3.core.SingleEmitter

/**
 * @suppress
 */
class SpecialCompletionCallbackWith<T : Any>(private val emitter: SingleEmitter<T>, private val tag: String) : CommonCallbacks.CompletionCallbackWith<T> {
    override fun onSuccess(result: T?) {
        result?.let {
            emitter.onSuccess(it)
        } ?: emitter.onError(NullPointerException())
    }

    override fun onFailure(error: DJIError) {
        emitter.onError(DpsException(tag, error))
    }
}
