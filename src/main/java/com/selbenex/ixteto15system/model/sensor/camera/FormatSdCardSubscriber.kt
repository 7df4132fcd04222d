/*
 * Runs an SD card format whenever the Completable is subscribed, and completes or errors it
 * through FormatSdCardCallback, which tags any failure with tag.
 */
package com.selbenex.ixteto15system.model.sensor.camera

import com.ixteto.common.CallbackWithNoParam

import io.reactivex.rxjava3.core.CompletableEmitter
import io.reactivex.rxjava3.core.CompletableOnSubscribe

internal class FormatSdCardSubscriber constructor(
    private val tag: String,
    private val owner: Dual640tCamera,
) : CompletableOnSubscribe {

    override fun subscribe(emitter: CompletableEmitter) {
        // A new callback is built for each subscription, so each subscriber gets its own outcome.
        val param: CallbackWithNoParam = FormatSdCardCallback(
            emitter = emitter,
            tag = tag,
        )
        owner.camera.formatSDCard(param)
    }
}
