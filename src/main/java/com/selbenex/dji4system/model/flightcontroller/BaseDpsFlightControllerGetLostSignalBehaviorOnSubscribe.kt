/*
 * Reads the connection fail-safe behavior from the controller's flightController on every
 * subscription and routes it through the lost-signal callback.
 * LostSignalBehaviorMapper maps the resulting value to LostSignalBehavior.
 */
package com.selbenex.dji4system.model.flightcontroller

import dji.common.flightcontroller.ConnectionFailSafeBehavior
import dji.common.util.CommonCallbacks
import io.reactivex.rxjava3.core.SingleEmitter
import io.reactivex.rxjava3.core.SingleOnSubscribe

internal class BaseDpsFlightControllerGetLostSignalBehaviorOnSubscribe<T : Any>(
    private val tag: String,
    private val controller: BaseDpsFlightController
) : SingleOnSubscribe<T> {
    @Suppress("UNCHECKED_CAST")
    override fun subscribe(emitter: SingleEmitter<T>) {
        // This cast is unchecked at runtime, so T must be ConnectionFailSafeBehavior.
        val callback = BaseDpsFlightControllerGetLostSignalBehaviorCallback<T>(emitter, tag)
            as CommonCallbacks.CompletionCallbackWith<ConnectionFailSafeBehavior>
        controller.flightController.getConnectionFailSafeBehavior(callback)
    }
}
