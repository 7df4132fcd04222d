/*
 * Turns the SDK's no-parameter callback into Completable signals: success completes the emitter,
 * failure errors it with an Ixteto15Exception carrying tag and SDK error.
 */
package com.selbenex.ixteto15system.manager

import com.ixteto.common.CallbackWithNoParam
import com.ixteto.common.error.IxtetoError
import com.selbenex.ixteto15system.common.Ixteto15Exception
import io.reactivex.rxjava3.core.CompletableEmitter

internal class SdkInitCallback(
    private val emitter: CompletableEmitter,
    private val tag: String
) : CallbackWithNoParam {

    override fun onSuccess() {
        emitter.onComplete()
    }

    override fun onFailure(error: IxtetoError) {
        emitter.onError(Ixteto15Exception(tag, error))
    }
}
