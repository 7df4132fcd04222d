/*
 * Adds RxJava Single helpers: a retry that waits longer after each failure, a subscribe shortcut
 * whose default error handler logs, and conversions of a value, an error or a null Single into an
 * Optional, a never-ending Single or LiveData.
 */
package com.selbenex.pilotkit.common.extension

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.selbenex.pilotkit.common.Optional
import com.selbenex.pilotkit.common.livedata.SingleLiveData
import com.selbenex.pilotkit.concurrent.Threads
import com.selbenex.pilotkit.model.log.DsLog
import io.reactivex.rxjava3.core.Flowable
import io.reactivex.rxjava3.core.Scheduler
import io.reactivex.rxjava3.core.Single
import io.reactivex.rxjava3.disposables.Disposable
import java.util.concurrent.TimeUnit
import kotlin.math.pow

fun <T : Any> Single<T>.backoff(
    initialDelay: Long,
    maxDelay: Long = Long.MAX_VALUE,
    unit: TimeUnit = TimeUnit.MILLISECONDS,
    factor: Float = 1f,
    maxRetries: Int = 5,
    scheduler: Scheduler? = null
): Single<T> = Single.defer {
    // retryCount is created per subscription, so each subscriber gets its own retries.
    var retryCount = 0
    val retryEndFlowableFunc: (Flowable<Throwable>) -> Flowable<out Long> = {
        it.flatMap { throwable ->
            if (maxRetries in 0..retryCount) {
                Flowable.error<Long>(throwable)
            } else {
                // The wait is factor^retryCount times initialDelay, capped at maxDelay; with 100
                // ms and factor 2 the waits are 100, 200, 400 ms.
                val delay = (factor.pow(retryCount++) * initialDelay).toLong().coerceAtMost(maxDelay)
                Flowable.timer(delay, unit, scheduler ?: Threads.defaultScheduler)
            }
        }
    }
    retryWhen(retryEndFlowableFunc)
}

fun <T : Any> Single<T>.execute(
    onError: (Throwable) -> Unit = { DsLog.d(throwable = it) },
    onSuccess: (T) -> Unit = { }
): Disposable = subscribe({ onSuccess(it) }, { onError(it) })

/**
 * Any error becomes an empty Optional instead of reaching the subscriber.
 */
fun <T : Any> Single<T>.mapOnError() = map { Optional(it) }.onErrorReturnItem(Optional())

fun <T : Any> Single<T>?.mapNull() = this?.let { map { Optional(it) } } ?: Single.just(Optional())

fun <T : Any> Single<T>?.orNever() = this ?: Single.never()

fun <T : Any> Single<Optional<T>>?.orNull() = this ?: Single.just(Optional())

fun <T : Any> Single<T>?.toLiveData(): LiveData<T> = this?.let { SingleLiveData(it) } ?: MutableLiveData<T>()
