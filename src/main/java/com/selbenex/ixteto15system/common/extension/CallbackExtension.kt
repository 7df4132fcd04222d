/*
 * Wraps callback-based SDK calls as RxJava streams. observe and observePair register a
 * per-subscription callback in tagToCallbacks under the tag, then give the SDK a dispatcher that
 * forwards each result or failure to every callback currently registered for that tag. Each
 * callback is removed again when its stream ends or is disposed. single and complete adapt
 * one-shot calls and fail with TimeoutException(tag) if no answer arrives in time. Work is
 * subscribed on the given scheduler, or on the io scheduler if none is given.
 */
package com.selbenex.ixteto15system.common.extension

import com.ixteto.common.CallbackWithNoParam
import com.ixteto.common.CallbackWithOneParam
import com.ixteto.common.CallbackWithTwoParams
import com.ixteto.common.FailedCallback
import com.ixteto.common.error.IxtetoError
import com.selbenex.ixteto15system.common.Ixteto15Exception
import com.selbenex.pilotkit.concurrent.Threads
import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.core.Scheduler
import io.reactivex.rxjava3.core.Single
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.TimeUnit
import java.util.concurrent.TimeoutException

// Subscribers per tag; each SDK result is fanned out to every subscriber of that tag.
@JvmField
val tagToCallbacks: MutableMap<String, MutableSet<FailedCallback>> = ConcurrentHashMap()

/**
 * Each subscription calls action again, so two subscribers on one tag give the SDK two
 * dispatchers, and a result from either dispatcher reaches both subscribers.
 */
fun <T : Any> observe(
    tag: String,
    scheduler: Scheduler? = null,
    action: (CallbackWithOneParam<T>) -> Unit,
): Observable<T> {
    return Observable.create<T> { emitter ->
        val callback = object: CallbackWithOneParam<T> {
            override fun onSuccess(result: T?) {
                emitter.onNext(result!!)
            }

            override fun onFailure(error: IxtetoError?) {
                // A failure ends this subscriber's stream, and the dispatcher sends the same
                // failure to every other subscriber of the tag.
                emitter.onError(Ixteto15Exception(tag, error))
            }
        }
        // getOrPut is not atomic, so this lock gives each tag exactly one set. Map and set are
        // concurrent, so reads, add, remove and iteration run without the lock.
        synchronized(tagToCallbacks) {
            tagToCallbacks.getOrPut(tag) { ConcurrentHashMap.newKeySet() }.add(callback)
        }
        // Runs on dispose and after onError, so finished subscribers get no later fan-outs; the
        // tag's set stays in the map even when it is empty.
        emitter.setCancellable { tagToCallbacks[tag]?.remove(callback) }
        action.invoke(object : CallbackWithOneParam<T> {
            override fun onSuccess(result: T?) {
                // Callbacks of another shape under the same tag, such as those from observePair,
                // are skipped on success but still receive failures, because onFailure belongs to
                // the shared FailedCallback type.
                tagToCallbacks[tag]?.forEach { (it as? CallbackWithOneParam<T>)?.onSuccess(result!!) }
            }

            override fun onFailure(error: IxtetoError?) {
                tagToCallbacks[tag]?.forEach { it.onFailure(error) }
            }
        })
    }.subscribeOn(scheduler ?: Threads.ioScheduler)
}

fun <U, V> observePair(
    tag: String,
    scheduler: Scheduler? = null,
    action: (CallbackWithTwoParams<U, V>) -> Unit,
): Observable<Pair<U, V>> {
    return Observable.create<Pair<U, V>> { emitter ->
        val callback = object: CallbackWithTwoParams<U, V> {
            override fun onSuccess(first: U, second: V) {
                // Both values are emitted together as one Pair item.
                emitter.onNext(first!! to second!!)
            }

            override fun onFailure(error: IxtetoError?) {
                emitter.onError(Ixteto15Exception(tag, error))
            }
        }
        synchronized(tagToCallbacks) {
            tagToCallbacks.getOrPut(tag) { ConcurrentHashMap.newKeySet() }.add(callback)
        }
        emitter.setCancellable { tagToCallbacks[tag]?.remove(callback) }
        action.invoke(object : CallbackWithTwoParams<U, V> {
            override fun onSuccess(first: U, second: V) {
                tagToCallbacks[tag]?.forEach { (it as? CallbackWithTwoParams<U, V>)?.onSuccess(first, second) }
            }

            override fun onFailure(error: IxtetoError?) {
                tagToCallbacks[tag]?.forEach { it.onFailure(error) }
            }
        })
    }.subscribeOn(scheduler ?: Threads.ioScheduler)
}

/**
 * With the default timeout of 10, the Single fails with TimeoutException(tag) if neither callback
 * fires within 10 seconds; the timer runs on the given scheduler or on the default scheduler.
 */
fun <T : Any> single(
    tag: String,
    timeout: Long = 10,
    scheduler: Scheduler? = null,
    action: (CallbackWithOneParam<T>) -> Unit,
): Single<T> {
    return Single.create<T> {
        val callback = object : CallbackWithOneParam<T> {
            override fun onSuccess(result: T?) {
                // A null result becomes an error whose message is the tag, so the Single never
                // emits null.
                if (result == null) {
                    it.onError(NullPointerException(tag))
                } else {
                    it.onSuccess(result)
                }
            }

            override fun onFailure(error: IxtetoError?) {
                it.onError(Ixteto15Exception(tag, error))
            }
        }
        action.invoke(callback)
    }
        .subscribeOn(scheduler ?: Threads.ioScheduler)
        .timeout(timeout, TimeUnit.SECONDS, scheduler ?: Threads.defaultScheduler, Single.error(TimeoutException(tag)))
}

/**
 * Same timeout rule as single, but success carries no value and only completes.
 */
fun complete(
    tag: String,
    timeout: Long = 10,
    scheduler: Scheduler? = null,
    action: (CallbackWithNoParam) -> Unit,
): Completable {
    return Completable.create {
        val callback = object : CallbackWithNoParam {
            override fun onSuccess() {
                it.onComplete()
            }

            override fun onFailure(error: IxtetoError?) {
                it.onError(Ixteto15Exception(tag, error))
            }

        }
        action.invoke(callback)
    }
        .subscribeOn(scheduler ?: Threads.ioScheduler)
        .timeout(timeout, TimeUnit.SECONDS, scheduler ?: Threads.defaultScheduler, Completable.error(TimeoutException(tag)))
}
