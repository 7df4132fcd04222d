package com.selbenex.pilotkit.common

import io.reactivex.rxjava3.internal.functions.Functions
import io.reactivex.rxjava3.subscribers.DisposableSubscriber

/**
 * Subscriber that asks upstream for one item at a time. It requests the next item only after
 * onNext returns, so a slow handler holds emission back. Errors go to RxJava's global
 * unhandled-error path, and completion is ignored.
 */
internal class BackpressureSubscriber<T : Any>(private val onNext: (T) -> Unit) :
    DisposableSubscriber<T>() {

    override fun onStart() {
        request(1)
    }

    override fun onNext(t: T) {
        onNext.invoke(t)
        request(1)
    }

    override fun onError(t: Throwable) {
        Functions.ON_ERROR_MISSING.accept(t)
    }

    override fun onComplete() {
        // no-op
    }
}
