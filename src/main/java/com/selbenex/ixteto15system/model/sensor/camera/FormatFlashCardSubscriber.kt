/*
 * Runs a flash-memory format whenever the Completable is subscribed, and completes or errors it
 * through FormatFlashCardCallback, which tags any failure with tag.
 */
package com.selbenex.ixteto15system.model.sensor.camera

import com.ixteto.common.CallbackWithNoParam

import io.reactivex.rxjava3.core.CompletableEmitter
import io.reactivex.rxjava3.core.CompletableOnSubscribe

internal class FormatFlashCardSubscriber constructor(
    private val tag: String,
    private val owner: Dual640tCamera,
) : CompletableOnSubscribe {

    override fun subscribe(emitter: CompletableEmitter) {
        // A new callback is built for each subscription, so each subscriber gets its own outcome.
        val param: CallbackWithNoParam = FormatFlashCardCallback(
            emitter = emitter,
            tag = tag,
        )
        owner.camera.formatFlashMemoryCard(param)
    }
}
