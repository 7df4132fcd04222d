/*
 * Adapts the SDK's callback-style completion interfaces to RxJava. In `complete` and `single`, a
 * callback is built and handed to the caller's action, which should pass it to an SDK call. That
 * callback's success or failure then drives the Rx emitter. Both functions subscribe on the given
 * scheduler or Threads.ioScheduler. They fail with a TimeoutException carrying the tag if no
 * result arrives within `timeout` seconds, which defaults to 10. `empty` supplies a no-op callback
 * for calls whose outcome is ignored.
 */
package com.selbenex.dji5system.common.extension

import com.selbenex.dji5system.common.Dji5Exception
import com.selbenex.pilotkit.concurrent.Threads

import dji.v5.common.callback.CommonCallbacks
import dji.v5.common.error.IDJIError

import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.core.Scheduler
import io.reactivex.rxjava3.core.Single

import java.util.concurrent.TimeUnit
import java.util.concurrent.TimeoutException

fun empty(): CommonCallbacks.CompletionCallback =
    object : CommonCallbacks.CompletionCallback {
        override fun onSuccess() = Unit
        override fun onFailure(error: IDJIError) = Unit
    }


/**
 * The timeout clock starts at subscription. It runs on the given scheduler, falling back to
 * Threads.defaultScheduler, so one scheduler argument controls both the work thread and the timer.
 */
fun complete(
    tag: String,
    timeout: Long = 10,
    scheduler: Scheduler? = null,
    action: (CommonCallbacks.CompletionCallback) -> Unit
): Completable = Completable
    .create { emitter ->
        action(
            object : CommonCallbacks.CompletionCallback {
                override fun onSuccess() = emitter.onComplete()
                // SDK errors are wrapped together with the tag, so the failing call can be
                // identified downstream.
                override fun onFailure(error: IDJIError) = emitter.onError(Dji5Exception(tag, error))
            }
        )
    }
    .subscribeOn(scheduler ?: Threads.ioScheduler)
    .timeout(timeout, TimeUnit.SECONDS, scheduler ?: Threads.defaultScheduler, Completable.error(TimeoutException(tag)))


fun <T : Any> single(
    tag: String,
    timeout: Long = 10,
    scheduler: Scheduler? = null,
    action: (CommonCallbacks.CompletionCallbackWithParam<T>) -> Unit
): Single<T> = Single
    .create { emitter ->
        action(
            object : CommonCallbacks.CompletionCallbackWithParam<T> {
                override fun onSuccess(value: T?) {
                    // A null success value becomes a NullPointerException with the tag as its
                    // message, because an RxJava Single cannot emit null.
                    value?.let(emitter::onSuccess) ?: emitter.onError(NullPointerException(tag))
                }
                override fun onFailure(error: IDJIError) {
                    emitter.onError(Dji5Exception(tag, error))
                }
            }
        )
    }
    .subscribeOn(scheduler ?: Threads.ioScheduler)
    .timeout(timeout, TimeUnit.SECONDS, scheduler ?: Threads.defaultScheduler, Single.error(TimeoutException(tag)))
