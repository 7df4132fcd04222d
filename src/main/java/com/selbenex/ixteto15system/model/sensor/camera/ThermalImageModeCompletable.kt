/*
 * When subscribed, unpacks the IrImageModeParam into image mode, contrast and brightness and
 * passes them in that order to owner.camera.setIrImageMode, with a ThermalImageModeCallback ending
 * the Completable.
 */
package com.selbenex.ixteto15system.model.sensor.camera

import com.ixteto.common.camera.XT706.IrImageModeParam
import io.reactivex.rxjava3.core.CompletableEmitter
import io.reactivex.rxjava3.core.CompletableOnSubscribe

/** Rx completable wrapper for thermal image mode changes. */
internal class ThermalImageModeCompletable(
    private val tag: String,
    private val owner: Dual640tCamera,
    private val irParam: IrImageModeParam
) : CompletableOnSubscribe {

    /**
     * Runs again for each subscriber, sending one request each time.
     */
    override fun subscribe(emitter: CompletableEmitter) {
        val callback = ThermalImageModeCallback(emitter, tag)
        owner.camera.setIrImageMode(irParam.imageMode, irParam.contrast, irParam.brightness, callback)
    }
}
