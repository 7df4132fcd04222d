/*
 * On each subscription, asks the camera for its thermal image mode and passes the emitter to a
 * ThermalImageModeResultCallback. The Single is typed Any, so consumers get the value uncast.
 */
package com.selbenex.ixteto15system.model.sensor.camera

import io.reactivex.rxjava3.core.SingleEmitter
import io.reactivex.rxjava3.core.SingleOnSubscribe

internal class ThermalImageModeSingleSubscriber constructor(
    private val tag: String,
    private val owner: Dual640tCamera,
) : SingleOnSubscribe<Any> {

    override fun subscribe(emitter: SingleEmitter<Any>) {
        owner.camera.getIrImageMode(
            ThermalImageModeResultCallback(
                emitter = emitter,
                tag = tag,
            )
        )
    }
}
