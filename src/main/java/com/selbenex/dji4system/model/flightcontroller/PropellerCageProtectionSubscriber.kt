/*
 * Wraps the DJI flight controller's propeller cage protection setter in a Completable. Each
 * subscription sends one request with the stored enabled flag, and PropellerCageProtectionCallback
 * ends the stream.
 */
package com.selbenex.dji4system.model.flightcontroller

import dji.common.error.DJIError

import io.reactivex.rxjava3.core.CompletableEmitter
import io.reactivex.rxjava3.core.CompletableOnSubscribe

class PropellerCageProtectionSubscriber(
    private val tag: String,
    private val controller: BaseDpsFlightController,
    private val enabled: Boolean,
) : CompletableOnSubscribe {

    override fun subscribe(emitter: CompletableEmitter) {
        controller.flightController.setPropellerCageProtectionEnabled(
            enabled,
            PropellerCageProtectionCallback<DJIError>(emitter, tag)
        )
    }
}
