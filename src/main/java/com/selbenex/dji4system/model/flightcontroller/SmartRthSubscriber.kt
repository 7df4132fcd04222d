/*
 * Wraps the DJI smart return-to-home setter in a Completable. Each subscription sends the stored
 * enabled flag once, and SmartRthCallback reports success or failure through the emitter.
 */
package com.selbenex.dji4system.model.flightcontroller

import dji.common.error.DJIError

import io.reactivex.rxjava3.core.CompletableEmitter
import io.reactivex.rxjava3.core.CompletableOnSubscribe

class SmartRthSubscriber(
    private val tag: String,
    private val controller: BaseDpsFlightController,
    private val enabled: Boolean,
) : CompletableOnSubscribe {

    override fun subscribe(emitter: CompletableEmitter) {
        controller.flightController.setSmartReturnToHomeEnabled(
            enabled,
            SmartRthCallback<DJIError>(emitter, tag)
        )
    }
}
