/*
 * Applies the go-home height in meters when subscribed, with GoHomeHeightCallback turning the
 * SDK's reply into completion or error.
 */
package com.selbenex.dji4system.model.flightcontroller

import io.reactivex.rxjava3.core.CompletableEmitter
import io.reactivex.rxjava3.core.CompletableOnSubscribe

internal class GoHomeHeightSubscribe(
        private val tag: String,
        private val controller: BaseDpsFlightController,
        private val height: Int
) : CompletableOnSubscribe {

    /**
     * The height is passed as given, with no check here.
     */
    override fun subscribe(emitter: CompletableEmitter) =
        controller.flightController.setGoHomeHeightInMeters(
                height, GoHomeHeightCallback(emitter, tag))
}
