/*
 * Ends a Completable from the SDK's max flight height setter result, completing on a null error
 * and failing with DpsException otherwise.
 */
package com.selbenex.dji4system.model.flightcontroller

import com.selbenex.dji4system.common.DpsException

import dji.common.error.DJIError
import dji.common.util.CommonCallbacks

import io.reactivex.rxjava3.core.CompletableEmitter

internal class MaxFlightHeightCallback(
        private val emitter: CompletableEmitter,
        private val tag: String
) : CommonCallbacks.CompletionCallback<DJIError> {

    override fun onResult(e: DJIError?) {
        // Null is the success signal here, since the setter returns no value.
        if (e == null) {
            emitter.onComplete()
        } else {
            emitter.onError(DpsException(tag, e))
        }
    }
}
