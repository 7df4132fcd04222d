package com.selbenex.ixteto15system.model.sensor.camera

import com.ixteto.common.CallbackWithOneParam
import com.ixteto.common.error.IxtetoError
import com.selbenex.ixteto15system.common.extension.tagToCallbacks

/**
 * A single, main listener for camera info that multiplexes the result to all subscribers
 */
internal class ObserveInfoListener<T : Any>(private val tag: String) : CallbackWithOneParam<T> {

    /**
     * Fans one camera report out to every callback registered under the tag. The cast checks only
     * the interface, not T, because generics are erased.
     */
    override fun onSuccess(result: T) {
        @Suppress("UNCHECKED_CAST")
        tagToCallbacks[tag]?.forEach { (it as? CallbackWithOneParam<T>)?.onSuccess(result) }
    }

    /**
     * A failure reaches every subscriber under the tag, so all their streams end together.
     */
    override fun onFailure(error: IxtetoError) {
        tagToCallbacks[tag]?.forEach { it.onFailure(error) }
    }
}
