/*
 * Converts the SDK's reply to a storage location change into Completable signals: success
 * completes the emitter, and failure emits an Ixteto15Exception with the tag.
 */
package com.selbenex.ixteto15system.model.sensor.camera

import com.ixteto.common.CallbackWithNoParam
import com.ixteto.common.error.IxtetoError
import com.selbenex.ixteto15system.common.Ixteto15Exception
import io.reactivex.rxjava3.core.CompletableEmitter

/** Callback wrapper for storage location changes. */
internal class StorageLocationCallback(
    private val emitter: CompletableEmitter,
    private val tag: String
) : CallbackWithNoParam {

    override fun onSuccess() {
        emitter.onComplete()
    }

    /**
     * The SDK error is passed through as given, including null.
     */
    override fun onFailure(error: IxtetoError?) {
        emitter.onError(Ixteto15Exception(tag, error))
    }
}
