/*
 * Starts an area temperature measurement on subscription: the rectangle is converted by
 * toIrTemperatureParams and sent through owner.camera.setIrTemperatureParams, and a
 * MeasureAreaCallback reports the outcome to the emitter.
 */
package com.selbenex.ixteto15system.model.sensor.camera

import android.graphics.RectF
import com.selbenex.ixteto15system.common.extension.toIrTemperatureParams
import io.reactivex.rxjava3.core.CompletableEmitter
import io.reactivex.rxjava3.core.CompletableOnSubscribe

/** Rx completable wrapper for area temperature measurement. */
internal class MeasureAreaCompletable(
    private val tag: String,
    private val owner: Dual640tCamera,
    private val rect: RectF
) : CompletableOnSubscribe {

    /**
     * Called once for each subscriber, so every subscription sends its own request to the camera.
     */
    override fun subscribe(emitter: CompletableEmitter) {
        val callback = MeasureAreaCallback(emitter, tag)
        owner.camera.setIrTemperatureParams(rect.toIrTemperatureParams(), callback)
    }
}
