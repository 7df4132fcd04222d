/*
 * Defers the smart return-to-home read until subscription, passing the emitter to
 * SmartRthEnabledCallback so the SDK's later reply ends the Single.
 */
package com.selbenex.dji4system.model.flightcontroller

import dji.common.util.CommonCallbacks

import io.reactivex.rxjava3.core.SingleEmitter
import io.reactivex.rxjava3.core.SingleOnSubscribe

internal class SmartRthEnabledSubscribe<T : Any>(
        private val tag: String,
        private val controller: BaseDpsFlightController
) : SingleOnSubscribe<T> {

    /**
     * Each subscription sends a fresh SDK query, so re-subscribing reads the current flag again
     * instead of reusing an earlier value.
     */
    override fun subscribe(emitter: SingleEmitter<T>) {
        // The SDK reports the flag as a Boolean, which is what the emitter expects.
        @Suppress("UNCHECKED_CAST")
        controller.flightController.getSmartReturnToHomeEnabled(
                SmartRthEnabledCallback(emitter, tag) as CommonCallbacks.CompletionCallbackWith<Boolean>)
    }
}
