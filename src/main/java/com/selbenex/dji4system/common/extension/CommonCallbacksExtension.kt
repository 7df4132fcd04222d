/*
 * Wraps the SDK's callback-style asynchronous calls as RxJava Completable and Single sources. Each
 * builder creates a callback, hands it to the caller's action, which must start the SDK call with
 * it, and translates the outcome: success into completion or a value, an SDK error into a
 * DpsException carrying the tag, and a null result into a NullPointerException. Work is subscribed
 * on the given scheduler or the IO scheduler, and a result that has not arrived within timeout
 * seconds, ten by default, becomes a TimeoutException named by the tag.
 */
package com.selbenex.dji4system.common.extension

import com.selbenex.dji4system.common.DpsException
import com.selbenex.pilotkit.concurrent.Threads

import dji.common.error.DJIError
import dji.common.util.CommonCallbacks

import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.core.Scheduler
import io.reactivex.rxjava3.core.Single

import java.util.concurrent.TimeUnit
import java.util.concurrent.TimeoutException

fun complete(tag: String, timeout: Long = 10, scheduler: Scheduler? = null, action: (callback: CommonCallbacks.CompletionCallback<DJIError>) -> Unit): Completable {
    return Completable.create { emitter ->
        val callback = object: CommonCallbacks.CompletionCallback<DJIError> {
            override fun onResult(error: DJIError?) {
                when (error) {
                    // A null error is the success signal here, so only a non-null error fails the
                    // Completable.
                    null -> emitter.onComplete()
                    else -> emitter.onError(DpsException(tag, error))
                }
            }
        }
        // The action runs at subscription time, once per subscriber, so each subscription issues
        // its own SDK call.
        action(callback)
    }.subscribeOn(scheduler ?: Threads.ioScheduler)
        .timeout(timeout, TimeUnit.SECONDS, scheduler ?: Threads.defaultScheduler, Completable.error(TimeoutException(tag)))
}

fun <A, B> pair(tag: String, timeout: Long = 10, scheduler: Scheduler? = null, action: (callback: CommonCallbacks.CompletionCallbackWithTwoParam<A, B>) -> Unit): Single<Pair<A, B>> {
    return Single.create<Pair<A, B>> { emitter ->
        val callback = object: CommonCallbacks.CompletionCallbackWithTwoParam<A, B> {
            override fun onSuccess(x: A?, y: B?) = when {
                // Both values must be non-null; if either is itself a DJIError, x checked before
                // y, the Single fails with it instead of emitting the pair.
                x != null && y != null -> when (x) {
                    is DJIError -> emitter.onError(DpsException(tag, x))
                    else -> when (y) {
                        is DJIError -> emitter.onError(DpsException(tag, y))
                        else -> emitter.onSuccess(x to y)
                    }
                }
                else -> emitter.onError(NullPointerException())
            }

            override fun onFailure(error: DJIError?) {
                emitter.onError(DpsException(tag, error))
            }
        }
        action(callback)
    }.subscribeOn(scheduler ?: Threads.ioScheduler)
     .timeout(timeout, TimeUnit.SECONDS, scheduler ?: Threads.defaultScheduler, Single.error(TimeoutException(tag)))
}

fun <T : Any> single(tag: String, timeout: Long = 10, scheduler: Scheduler? = null, action: (callback: CommonCallbacks.CompletionCallbackWith<T>) -> Unit): Single<T> {
    return Single.create<T> { emitter ->
        val callback = object: CommonCallbacks.CompletionCallbackWith<T> {
            // A null success value becomes a failure because a Single cannot emit null.
            override fun onSuccess(x: T?) = when (x) {
                null -> emitter.onError(NullPointerException())
                else -> emitter.onSuccess(x)
            }

            override fun onFailure(error: DJIError?) {
                emitter.onError(DpsException(tag, error))
            }
        }
        action(callback)
    }.subscribeOn(scheduler ?: Threads.ioScheduler)
        .timeout(timeout, TimeUnit.SECONDS, scheduler ?: Threads.defaultScheduler, Single.error(TimeoutException(tag)))
}
