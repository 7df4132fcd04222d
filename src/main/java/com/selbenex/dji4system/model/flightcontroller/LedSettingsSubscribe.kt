/*
 * Pushes one LEDsSettings object to the flight controller when subscribed; LedSettingsCallback
 * ends the Completable from the SDK's reply.
 */
package com.selbenex.dji4system.model.flightcontroller

import dji.common.flightcontroller.LEDsSettings

import io.reactivex.rxjava3.core.CompletableEmitter
import io.reactivex.rxjava3.core.CompletableOnSubscribe

internal class LedSettingsSubscribe(
        private val tag: String,
        private val controller: BaseDpsFlightController,
        private val settings: LEDsSettings
) : CompletableOnSubscribe {

    /**
     * The same settings instance is sent on every subscription, so repeat subscriptions apply
     * identical values.
     */
    override fun subscribe(emitter: CompletableEmitter) =
        controller.flightController.setLEDsEnabledSettings(
                settings, LedSettingsCallback(emitter, tag))
}
