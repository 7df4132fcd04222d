/*
 * Completable source that clears the frame listener's locked target by passing null on
 * subscription, then completes immediately.
 */
package com.selbenex.autotrack

import io.reactivex.rxjava3.core.CompletableEmitter
import io.reactivex.rxjava3.core.CompletableOnSubscribe

class OpenCvTargetDeactivator(
    val tracking: OpenCvAutoTracking,
) : CompletableOnSubscribe {
    override fun subscribe(emitter: CompletableEmitter) {
        tracking.openCvFrameListener.lockTarget(null)
        emitter.onComplete()
    }
}
