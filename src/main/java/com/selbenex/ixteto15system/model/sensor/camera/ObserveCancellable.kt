/*
 * When the Observable is disposed, this removes one subscriber's callback from the shared
 * tagToCallbacks entry for its tag, and a missing entry is ignored.
 */
package com.selbenex.ixteto15system.model.sensor.camera

import com.selbenex.ixteto15system.common.extension.tagToCallbacks

import io.reactivex.rxjava3.functions.Cancellable

internal class ObserveCancellable(
        private val tag: String,
        private val callback: ObserveEmitterCallback<*>
) : Cancellable {

    override fun cancel() {
        tagToCallbacks[tag]?.remove(callback)
    }
}
