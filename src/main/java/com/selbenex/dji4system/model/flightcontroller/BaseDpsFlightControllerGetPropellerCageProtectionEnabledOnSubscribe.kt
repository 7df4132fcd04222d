/*
 * Each subscription asks the controller's flightController whether propeller cage protection is
 * enabled. The Boolean answer goes through the propeller-cage-protection callback into the emitter.
 */
package com.selbenex.dji4system.model.flightcontroller

import dji.common.util.CommonCallbacks
import io.reactivex.rxjava3.core.SingleEmitter
import io.reactivex.rxjava3.core.SingleOnSubscribe

internal class BaseDpsFlightControllerGetPropellerCageProtectionEnabledOnSubscribe<T : Any>(
    private val tag: String,
    private val controller: BaseDpsFlightController
) : SingleOnSubscribe<T> {
    @Suppress("UNCHECKED_CAST")
    override fun subscribe(emitter: SingleEmitter<T>) {
        // The unchecked cast only changes the erased generic type. T must be Boolean for
        // subscribers to receive the flag correctly.
        val callback = BaseDpsFlightControllerGetPropellerCageProtectionEnabledCallback<T>(emitter, tag)
            as CommonCallbacks.CompletionCallbackWith<Boolean>
        controller.flightController.getPropellerCageProtectionEnabled(callback)
    }
}
