/*
 * Each subscription asks the controller whether beginner mode is enabled. NoviceModeCallback then
 * emits the Boolean answer or fails the Single with a tagged error.
 */
package com.selbenex.ixteto15system.model.flightcontroller

import io.reactivex.rxjava3.core.SingleEmitter
import io.reactivex.rxjava3.core.SingleOnSubscribe

class NoviceModeSubscriber(
    private val tag: String,
    private val flightController: BaseIxteto15FlightController
) : SingleOnSubscribe<Boolean> {
    override fun subscribe(emitter: SingleEmitter<Boolean>) {
        flightController.controller.isBeginnerModeEnable(NoviceModeCallback(emitter, tag))
    }
}
