package com.selbenex.ixteto15system.model.sensor.camera

import com.ixteto.common.CallbackWithNoParam
import com.ixteto.common.error.IxtetoError
import com.selbenex.ixteto15system.common.Ixteto15Exception

import io.reactivex.rxjava3.core.CompletableEmitter

/**
 * Completes on success; on failure emits Ixteto15Exception carrying tag to the Completable
 * subscriber.
 */
internal class SetMeasureAreaCallback @JvmOverloads constructor(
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
