/*
 * Defers the flight controller's serial number read until someone subscribes, passing the emitter
 * to SerialNumberCallback so the SDK's asynchronous answer ends the Single.
 */
package com.selbenex.dji4system.model.flightcontroller

import dji.common.util.CommonCallbacks

import io.reactivex.rxjava3.core.SingleEmitter
import io.reactivex.rxjava3.core.SingleOnSubscribe

internal class SerialNumberSubscribe<T : Any>(
        private val tag: String,
        private val controller: BaseDpsFlightController
) : SingleOnSubscribe<T> {

    /**
     * Runs once per subscriber, so every subscription sends its own SDK request; nothing is cached
     * between them.
     */
    override fun subscribe(emitter: SingleEmitter<T>) {
        // The SDK reports the serial number as a String, which is what the emitter expects.
        @Suppress("UNCHECKED_CAST")
        controller.flightController.getSerialNumber(
                SerialNumberCallback(emitter, tag) as CommonCallbacks.CompletionCallbackWith<String>)
    }
}
