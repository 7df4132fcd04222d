/*
 * When subscribed, sends the enabled flag to owner.camera.setIrDeNoise, and a
 * ThermalDenoiseEnabledCallback ends the Completable.
 */
package com.selbenex.ixteto15system.model.sensor.camera

import io.reactivex.rxjava3.core.CompletableEmitter
import io.reactivex.rxjava3.core.CompletableOnSubscribe

/** Rx completable wrapper for thermal de-noise toggles. */
internal class ThermalDenoiseEnabledCompletable(
    private val tag: String,
    private val owner: Dual640tCamera,
    private val enabled: Boolean
) : CompletableOnSubscribe {

    /**
     * Each subscription repeats the request, so the same flag is sent again.
     */
    override fun subscribe(emitter: CompletableEmitter) {
        val callback = ThermalDenoiseEnabledCallback(emitter, tag)
        owner.camera.setIrDeNoise(enabled, callback)
    }
}
