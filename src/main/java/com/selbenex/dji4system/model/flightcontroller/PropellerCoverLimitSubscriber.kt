/*
 * Wraps the DJI flight controller's propeller cover limit setter in a Completable. Each
 * subscription sends one request with the stored enabled flag, and PropellerCoverLimitCallback
 * completes or fails the stream.
 */
package com.selbenex.dji4system.model.flightcontroller

import dji.common.error.DJIError

import io.reactivex.rxjava3.core.CompletableEmitter
import io.reactivex.rxjava3.core.CompletableOnSubscribe

class PropellerCoverLimitSubscriber(
    private val tag: String,
    private val controller: BaseDpsFlightController,
    private val enabled: Boolean,
) : CompletableOnSubscribe {

    override fun subscribe(emitter: CompletableEmitter) {
        controller.flightController.setPropellerCoverLimitEnabled(
            enabled,
            PropellerCoverLimitCallback<DJIError>(emitter, tag)
        )
    }
}
