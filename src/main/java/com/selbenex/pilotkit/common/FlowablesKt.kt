/*
 * Subscribes with BackpressureSubscriber, which requests items one by one, and returns that
 * subscriber as the Disposable.
 */
package com.selbenex.pilotkit.common

import io.reactivex.rxjava3.core.Flowable
import io.reactivex.rxjava3.disposables.Disposable

fun <T : Any> Flowable<T>.subscribeWithBackpressure(onNext: (T) -> Unit): Disposable {
        return this.subscribeWith(BackpressureSubscriber(onNext))
    }
