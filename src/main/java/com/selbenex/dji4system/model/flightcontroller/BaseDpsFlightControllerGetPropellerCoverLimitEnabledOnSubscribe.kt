/*
 * Each subscription asks the controller's flightController whether the propeller cover limit is
 * enabled. The Boolean result goes through the propeller-cover-limit callback into the
 * emitter.
 */
package com.selbenex.dji4system.model.flightcontroller

import dji.common.util.CommonCallbacks
import io.reactivex.rxjava3.core.SingleEmitter
import io.reactivex.rxjava3.core.SingleOnSubscribe

internal class BaseDpsFlightControllerGetPropellerCoverLimitEnabledOnSubscribe<T : Any>(
    private val tag: String,
    private val controller: BaseDpsFlightController
) : SingleOnSubscribe<T> {
    @Suppress("UNCHECKED_CAST")
    override fun subscribe(emitter: SingleEmitter<T>) {
        // The cast is erased at runtime, so T must be Boolean to match the flag the SDK returns.
        val callback = BaseDpsFlightControllerGetPropellerCoverLimitEnabledCallback<T>(emitter, tag)
            as CommonCallbacks.CompletionCallbackWith<Boolean>
        controller.flightController.getPropellerCoverLimitEnabled(callback)
    }
}
