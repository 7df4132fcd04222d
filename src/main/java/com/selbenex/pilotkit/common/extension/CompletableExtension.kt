/*
 * Provides Rx helpers for Completable: retrying with growing delays, subscribing with a default
 * error handler that logs, and substituting an already completed Completable for null.
 */
package com.selbenex.pilotkit.common.extension

import com.selbenex.pilotkit.concurrent.Threads
import com.selbenex.pilotkit.model.log.DsLog
import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.core.Flowable
import io.reactivex.rxjava3.core.Scheduler
import io.reactivex.rxjava3.disposables.Disposable
import java.util.concurrent.TimeUnit
import kotlin.math.pow

// Retries with an exponentially growing delay (factor^attempt * initialDelay, capped at maxDelay).
fun Completable.backoff(
    initialDelay: Long,
    maxDelay: Long = Long.MAX_VALUE,
    unit: TimeUnit = TimeUnit.MILLISECONDS,
    factor: Float = 1f,
    maxRetries: Int = 5,
    scheduler: Scheduler? = null
) : Completable = Completable.defer {
    // Created per subscription, so each subscriber gets its own retries.
    var count = 0
    retryWhen { attempt ->
        attempt.flatMap { error ->
            if (count < maxRetries) {
                // With factor 2 and initialDelay 100, the delays are 100, 200, 400 and so on, each
                // capped at maxDelay; the default factor of 1 keeps every delay at initialDelay.
                val delay = (factor.pow(count.toFloat()) * initialDelay).toLong().coerceAtMost(maxDelay)
                count++
                Flowable.timer(delay, unit, scheduler ?: Threads.defaultScheduler)
            } else {
                // Once maxRetries retries have been used, the latest error is passed on and the
                // Completable fails with it.
                Flowable.error<Long>(error)
            }
        }
    }
}

/**
 * By default errors are only logged through DsLog.d; the caller owns the returned Disposable.
 */
fun Completable.execute(
    onError: (Throwable) -> Unit = { throwable ->
        DsLog.d(throwable = throwable)
    },
    onComplete: () -> Unit = {}
) : Disposable {
    return subscribe({ onComplete() }, { onError(it) })
}

fun Completable?.orComplete() : Completable {
    return this ?: Completable.complete()
}
