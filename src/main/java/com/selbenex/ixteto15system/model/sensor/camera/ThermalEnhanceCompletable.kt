/*
 * On subscription, splits the IrEnhanceParam into its enable flag and strength for
 * owner.camera.setIrEnhance, with a ThermalEnhanceCallback reporting the outcome to the emitter.
 */
package com.selbenex.ixteto15system.model.sensor.camera

import com.ixteto.common.camera.media.IrEnhanceParam
import io.reactivex.rxjava3.core.CompletableEmitter
import io.reactivex.rxjava3.core.CompletableOnSubscribe

/** Rx completable wrapper for thermal enhancement changes. */
internal class ThermalEnhanceCompletable(
    private val tag: String,
    private val owner: Dual640tCamera,
    private val irParam: IrEnhanceParam
) : CompletableOnSubscribe {

    /**
     * Called once per subscriber, so every subscription sends the setting again.
     */
    override fun subscribe(emitter: CompletableEmitter) {
        val callback = ThermalEnhanceCallback(emitter, tag)
        owner.camera.setIrEnhance(irParam.enable, irParam.strength, callback)
    }
}
