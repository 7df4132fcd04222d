/*
 * Sets the behavior used when the control signal is lost, translating the program's
 * LostSignalBehavior into the SDK type at subscription time.
 */
package com.selbenex.dji4system.model.flightcontroller

import io.reactivex.rxjava3.core.CompletableEmitter
import io.reactivex.rxjava3.core.CompletableOnSubscribe

internal class LostSignalBehaviorSubscribe(
        private val tag: String,
        private val lostSignalBehavior: LostSignalBehavior,
        private val controller: BaseDpsFlightController
) : CompletableOnSubscribe {

    /**
     * The conversion runs inside subscribe, so it happens anew for each subscriber;
     * LostSignalBehaviorCallback then reports the SDK result.
     */
    override fun subscribe(emitter: CompletableEmitter) =
        controller.flightController.setConnectionFailSafeBehavior(
                lostSignalBehavior.toConnectionFailSafeBehavior(),
                LostSignalBehaviorCallback(emitter, tag))
}
