/*
 * Requests a spot temperature measurement on subscription, using the same
 * owner.camera.setIrTemperatureParams call as area measurement, with the point converted by
 * toIrTemperatureParams; a MeasureSpotCallback ends the Completable.
 */
package com.selbenex.ixteto15system.model.sensor.camera

import android.graphics.PointF
import com.selbenex.ixteto15system.common.extension.toIrTemperatureParams
import io.reactivex.rxjava3.core.CompletableEmitter
import io.reactivex.rxjava3.core.CompletableOnSubscribe

/** Rx completable wrapper for spot temperature measurement. */
internal class MeasureSpotCompletable(
    private val tag: String,
    private val owner: Dual640tCamera,
    private val point: PointF
) : CompletableOnSubscribe {

    /**
     * Each subscription runs this again and issues a new camera request.
     */
    override fun subscribe(emitter: CompletableEmitter) {
        val callback = MeasureSpotCallback(emitter, tag)
        owner.camera.setIrTemperatureParams(point.toIrTemperatureParams(), callback)
    }
}
