/*
 * Applies the maximum flight height on each subscription, with MaxFlightHeightCallback reporting
 * the SDK's answer.
 */
package com.selbenex.dji4system.model.flightcontroller

import io.reactivex.rxjava3.core.CompletableEmitter
import io.reactivex.rxjava3.core.CompletableOnSubscribe

internal class MaxFlightHeightSubscribe(
        private val tag: String,
        private val controller: BaseDpsFlightController,
        private val height: Int
) : CompletableOnSubscribe {

    /**
     * The height is sent as given, with no range check here.
     */
    override fun subscribe(emitter: CompletableEmitter) =
        controller.flightController.setMaxFlightHeight(
                height, MaxFlightHeightCallback(emitter, tag))
}
