/*
 * Each subscription sends a new getMaxHorizontalSpeed request. MaxSpeedCallback emits the Float
 * result or an error, and MaxSpeedMapper can then convert that Float.
 */
package com.selbenex.ixteto15system.model.flightcontroller

import io.reactivex.rxjava3.core.SingleEmitter
import io.reactivex.rxjava3.core.SingleOnSubscribe

class MaxSpeedSubscriber(
    private val tag: String,
    private val flightController: BaseIxteto15FlightController
) : SingleOnSubscribe<Float> {
    override fun subscribe(emitter: SingleEmitter<Float>) {
        flightController.controller.getMaxHorizontalSpeed(MaxSpeedCallback(emitter, tag))
    }
}
