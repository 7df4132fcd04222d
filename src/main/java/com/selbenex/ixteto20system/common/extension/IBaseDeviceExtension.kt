/*
 * Wraps the device key manager's callback API in RxJava types: get reads a key once as a Single,
 * observe streams its changes, set writes a value, and action performs an action key. Each builder
 * turns an optional index into a key through the private createKey overloads, subscribes on the
 * given scheduler or the IO scheduler, and maps SDK failures to Ixteto20Exception carrying the key
 * name and message. Every builder except observe ends with a timeout in seconds whose fallback
 * errors with TimeoutException(keyName), timed on the given scheduler or the default one. Only get
 * adds backoff on top.
 */
package com.selbenex.ixteto20system.common.extension

import com.ixteto.drone.sdk.libbase.error.IIxtetoCode
import com.ixteto.drone.sdk.vmodelx.interfaces.IBaseDevice
import com.ixteto.drone.sdk.vmodelx.manager.keyvalue.callback.CommonCallbacks
import com.ixteto.drone.sdk.vmodelx.manager.keyvalue.key.base.IxtetoActionKeyInfo
import com.ixteto.drone.sdk.vmodelx.manager.keyvalue.key.base.IxtetoKey
import com.ixteto.drone.sdk.vmodelx.manager.keyvalue.key.base.IxtetoKeyInfo
import com.ixteto.drone.sdk.vmodelx.manager.keyvalue.key.base.KeyTools
import com.selbenex.ixteto20system.common.Ixteto20Exception
import com.selbenex.ixteto20system.common.Ixteto20Timeout
import com.selbenex.pilotkit.common.extension.backoff
import com.selbenex.pilotkit.concurrent.Threads
import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.core.Maybe
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.core.Scheduler
import io.reactivex.rxjava3.core.Single
import java.util.concurrent.TimeUnit
import java.util.concurrent.TimeoutException

/**
 * Reads one value. Timeout is applied before backoff, so backoff (RETRY_MS, factor 2.0) sees both
 * SDK failures and the TimeoutException.
 */
operator fun <T : Any> IBaseDevice.get(
    info: IxtetoKeyInfo<T>,
    index: Int? = null,
    timeout: Long = Ixteto20Timeout.TIMEOUT_S,
    scheduler: Scheduler? = null,
): Single<T> {
    return Single.create<T> { emitter ->
        getKeyManager().getValue(
            info.createKey(index),
            object : CommonCallbacks.CompletionCallbackWithParam<T> {
                override fun onSuccess(t: T?) {
                    when (t) {
                        // A success callback with no value becomes a NullPointerException named
                        // after the key, so subscribers never receive null.
                        null -> emitter.onError(NullPointerException(info.keyName))
                        else -> emitter.onSuccess(t)
                    }
                }

                override fun onFailure(error: IIxtetoCode, msg: String?) {
                    emitter.onError(Ixteto20Exception(info.keyName, msg))
                }
            })
    }
        .subscribeOn(scheduler ?: Threads.ioScheduler)
        .timeout(
            timeout,
            TimeUnit.SECONDS,
            scheduler ?: Threads.defaultScheduler,
            Single.error(TimeoutException(info.keyName))
        )
        .backoff(Ixteto20Timeout.RETRY_MS, factor = 2.0f)
}

/**
 * Emits newValue on each change and ignores oldValue; there is no timeout, and the stream neither
 * completes nor errors by itself.
 */
fun <T : Any> IBaseDevice.observe(
    info: IxtetoKeyInfo<T>,
    index: Int? = null,
    scheduler: Scheduler? = null
): Observable<T> {
    // The key is built once per call and shared by every subscription, and cancelListen receives
    // that same key.
    val key = info.createKey(index)
    return Observable.create<T> { emitter ->
        val listener = object : CommonCallbacks.KeyListener<T> {
            override fun onValueChange(oldValue: T?, newValue: T) {
                emitter.onNext(newValue)
            }
        }
        // Each subscription registers its own listener, and disposing that subscription
        // unregisters exactly that listener instance.
        emitter.setCancellable { getKeyManager().cancelListen(key, listener) }
        getKeyManager().listen(key, listener)
    }.subscribeOn(scheduler ?: Threads.ioScheduler)
}

/**
 * Writes the value once; unlike get, a failed or timed-out write is not passed through backoff.
 */
fun <T> IBaseDevice.set(
    value: T,
    info: IxtetoKeyInfo<T>,
    index: Int? = null,
    timeout: Long = Ixteto20Timeout.TIMEOUT_S,
    scheduler: Scheduler? = null,
): Completable {
    return Completable.create { emitter ->
        getKeyManager().setValue(
            info.createKey(index),
            value,
            object : CommonCallbacks.CompletionCallback {
                override fun onSuccess() {
                    emitter.onComplete()
                }

                override fun onFailure(code: IIxtetoCode, msg: String?) {
                    emitter.onError(Ixteto20Exception(info.keyName, msg))
                }
            }
        )
    }
        .completeOn(info, timeout, scheduler)
}

/**
 * Performs an action that takes no input, so null is sent, and drops its Void result.
 */
fun IBaseDevice.action(
    info: IxtetoActionKeyInfo<Void, Void>,
    index: Int? = null,
    timeout: Long = Ixteto20Timeout.TIMEOUT_S,
    scheduler: Scheduler? = null,
): Completable = Completable.create { emitter ->
    getKeyManager().performAction(
        info.createKey(index),
        null,
        object : CommonCallbacks.CompletionCallbackWithParam<Void> {
            override fun onSuccess(v: Void?) {
                emitter.onComplete()
            }

            override fun onFailure(error: IIxtetoCode, msg: String?) {
                emitter.onError(Ixteto20Exception(info.keyName, msg))
            }
        })
}.completeOn(info, timeout, scheduler)

/**
 * The timeout is written out here rather than through completeOn, because completeOn only accepts
 * a Completable.
 */
fun <U, V : Any> IBaseDevice.action(
    value: U,
    info: IxtetoActionKeyInfo<U, V>,
    index: Int? = null,
    timeout: Long = Ixteto20Timeout.TIMEOUT_S,
    scheduler: Scheduler? = null,
): Maybe<V> = Maybe.create<V> { emitter ->
    getKeyManager().performAction(
        info.createKey(index),
        value,
        object : CommonCallbacks.CompletionCallbackWithParam<V> {
            override fun onSuccess(v: V?) {
                // A null result completes the Maybe without a value
                when (v) {
                    null -> emitter.onComplete()
                    else -> emitter.onSuccess(v)
                }
            }

            override fun onFailure(error: IIxtetoCode, msg: String?) {
                emitter.onError(Ixteto20Exception(info.keyName, msg))
            }
        })
}
    .subscribeOn(scheduler ?: Threads.ioScheduler)
    .timeout(
        timeout,
        TimeUnit.SECONDS,
        scheduler ?: Threads.defaultScheduler,
        Maybe.error(TimeoutException(info.keyName))
    )

/**
 * Shared by set and the input-less action; for example, with timeout = 5, no callback within 5
 * seconds ends in TimeoutException(keyName), timed on the scheduler or the default scheduler.
 */
private fun <T> Completable.completeOn(
    info: IxtetoKeyInfo<T>,
    timeout: Long,
    scheduler: Scheduler?
): Completable = subscribeOn(scheduler ?: Threads.ioScheduler)
    .timeout(
        timeout,
        TimeUnit.SECONDS,
        scheduler ?: Threads.defaultScheduler,
        Completable.error(TimeoutException(info.keyName))
    )

/**
 * A null index selects the unindexed key; any non-null index, including 0, selects the indexed
 * overload.
 */
private fun <T> IxtetoKeyInfo<T>.createKey(index: Int?): IxtetoKey<T> =
    if (index != null) KeyTools.createKey(this, index) else KeyTools.createKey(this)

/**
 * Follows the same index rule for action keys.
 */
private fun <U, V> IxtetoActionKeyInfo<U, V>.createKey(index: Int?): IxtetoKey.ActionKey<U, V> =
    if (index != null) KeyTools.createKey(this, index) else KeyTools.createKey(this)
