package com.selbenex.ixteto15system.model.sensor.camera

import com.ixteto.common.CallbackWithNoParam
import com.ixteto.common.error.IxtetoError
import com.selbenex.ixteto15system.common.Ixteto15Exception

import io.reactivex.rxjava3.core.CompletableEmitter

/**
 * Bridges the SDK no-result callback to a Completable; failures become Ixteto15Exception carrying
 * tag.
 */
internal class FormatFlashCardCallback @JvmOverloads constructor(
    private val emitter: CompletableEmitter,
    private val tag: String,
) : CallbackWithNoParam {

    override fun onSuccess() {
        emitter.onComplete()
    }

    override fun onFailure(error: IxtetoError) {
        emitter.onError(Ixteto15Exception(tag, error))
    }

}
