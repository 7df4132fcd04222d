/*
 * On each subscription, asks the camera for its thermal denoise setting and passes the emitter to
 * a ThermalDenoiseResultCallback. The Single is typed Any, so consumers get the value uncast.
 */
package com.selbenex.ixteto15system.model.sensor.camera

import io.reactivex.rxjava3.core.SingleEmitter
import io.reactivex.rxjava3.core.SingleOnSubscribe

internal class ThermalDenoiseSingleSubscriber constructor(
    private val tag: String,
    private val owner: Dual640tCamera,
) : SingleOnSubscribe<Any> {

    override fun subscribe(emitter: SingleEmitter<Any>) {
        owner.camera.getIrDeNoise(
            ThermalDenoiseResultCallback(
                emitter = emitter,
                tag = tag,
            )
        )
    }
}
