/*
 * Wraps DJI key actions, listeners and setters as RxJava Completable and Observable streams. Each
 * function first builds a concrete DJIKey: a camera key when both index and lens type are given,
 * an indexed key when only the index is given, and otherwise the default key. The one-shot calls
 * complete on success and fail with a Dji5Exception carrying the key identifier on failure. They
 * then pass through completeOn, which sets the subscribe scheduler and adds a timeout.
 */
package com.selbenex.dji5system.common.extension

import com.selbenex.dji5system.common.Dji5Exception
import com.selbenex.pilotkit.concurrent.Threads
import dji.sdk.keyvalue.key.DJIActionKeyInfo
import dji.sdk.keyvalue.key.DJIKey
import dji.sdk.keyvalue.key.DJIKeyInfo
import dji.sdk.keyvalue.value.common.CameraLensType
import dji.sdk.keyvalue.value.common.ComponentIndexType
import dji.v5.et.action
import dji.v5.et.create
import dji.v5.et.createCamera
import dji.v5.et.listen
import dji.v5.et.set
import dji.v5.manager.KeyManager
import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.core.Scheduler
import java.util.concurrent.TimeUnit
import java.util.concurrent.TimeoutException

/**
 * DJI Key Extensions
 */

internal fun <U,V> DJIActionKeyInfo<U,V>.action(
    indexType: ComponentIndexType? = null,
    lensType: CameraLensType? = null,
    timeout: Long = 10L,
    scheduler: Scheduler? = null,
) : Completable {
    // A lens type without an index type is ignored and falls through to create().
    val key = when {
        indexType != null && lensType != null -> createCamera(indexType, lensType)
        indexType != null -> create(indexType)
        else -> create()
    }

    // The key call runs on each subscription, not when action() returns, so every subscriber
    // triggers a separate action.
    return Completable.create { emitter ->
        key.action(
            onSuccess = { emitter.onComplete() },
            onFailure = { error ->
                emitter.onError(Dji5Exception(key.keyIdentifier, error))
            }
        )
    }.completeOn(key, timeout, scheduler)
}

/**
 * This overload takes an argument for the action but has no lens type, so it can only build
 * indexed or default keys.
 */
internal fun <U,V> DJIActionKeyInfo<U,V>.action(
    value: U,
    indexType: ComponentIndexType? = null,
    timeout: Long = 10L,
    scheduler: Scheduler? = null,
) : Completable {
    val key = indexType?.let { create(it) } ?: create()

    return Completable.create { emitter ->
        key.action(value,
            onSuccess = { emitter.onComplete() },
            onFailure = { error ->
                emitter.onError(Dji5Exception(key.keyIdentifier, error))
            }
        )
    }.completeOn(key, timeout, scheduler)
}
internal fun <T : Any> DJIKeyInfo<T>.observe(
    indexType: ComponentIndexType? = null,
    lensType: CameraLensType? = null,
    scheduler: Scheduler? = null
): Observable<T> {
    val key = when {
        indexType != null && lensType != null -> createCamera(indexType, lensType)
        indexType != null -> create(indexType)
        else -> create()
    }

    // The emitter is the listener holder, so cancelListen with the same emitter removes only this
    // subscription's listener when it is disposed.
    return Observable.create<T> { emitter ->
        emitter.setCancellable {
            KeyManager.getInstance().cancelListen(
                key,
                emitter
            )
        }

        // Null updates are dropped because RxJava does not allow null in onNext.
        key.listen(
            holder = emitter,
            onChange = { if (it != null) emitter.onNext(it) }
        )
    }.subscribeOn(scheduler ?: Threads.ioScheduler)
}

internal fun <T> DJIKeyInfo<T>.set(
    value: T,
    indexType: ComponentIndexType? = null,
    lensType: CameraLensType? = null,
    timeout: Long = 10L,
    scheduler: Scheduler? = null
) : Completable {
    val key = when {
        indexType != null && lensType != null -> createCamera(indexType, lensType)
        indexType != null -> create(indexType)
        else -> create()
    }

    return Completable.create { emitter ->
        key.set(
            param = value,
            onSuccess = { emitter.onComplete() },
            onFailure = { error ->
                emitter.onError(Dji5Exception(key.keyIdentifier, error))
            }
        )
    }.completeOn(key, timeout, scheduler)
}

/**
 * Timeout is in seconds, so the default of 10 fails after 10 s with a TimeoutException named by
 * the key identifier. A passed scheduler serves for both subscribing and the timer; otherwise
 * these are the io and default schedulers.
 */
private fun <T> Completable.completeOn(key: DJIKey<T>, timeout: Long, scheduler: Scheduler?) : Completable =
    this.subscribeOn(scheduler ?: Threads.ioScheduler)
        .timeout(timeout, TimeUnit.SECONDS, scheduler ?: Threads.defaultScheduler, Completable.error(TimeoutException(key.keyIdentifier)))
