/*
 * Wraps SignalR hub calls that build Rx streams, so that a RuntimeException thrown while building
 * the stream becomes an error-emitting stream instead of escaping to the caller. The three
 * functions differ only in the Rx type returned: Completable, Observable or Single. Subscribers
 * see one IllegalStateException whose fixed message can be checked before retrying.
 */
package com.selbenex.pilotcore.common.extension

import com.microsoft.signalr.HubConnection
import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.core.Single

/**
 * Creates a Completable returned from HubConnection.invoke, but safeguard against an exception being thrown regarding
 * insufficient connection state. In those breakages, a Completable.error will be returned instead.
 *
 * If you're having an invoke Flowable fail with this error, you can retry the subscription by checking if the error is
 * the msg: `Hub connection not active`.
 */
fun HubConnection.safeCompletable(action: HubConnection.() -> Completable): Completable = try {
    // Only exceptions thrown synchronously while action runs are caught; errors the returned
    // Completable emits later pass through unchanged.
    action()
} catch (t: RuntimeException) {
    // The original exception is dropped, so every RuntimeException reaches subscribers with this
    // same message.
    Completable.error(IllegalStateException("Hub connection not active"))
}

/**
 * Creates a Observable returned from HubConnection.invoke, but safeguard against an exception being thrown regarding
 * insufficient connection state. In those breakages, an Observable.error will be returned instead.
 *
 * If you're having an invoke Flowable fail with this error, you can retry the subscription by checking if the error is
 * the msg: `Hub connection not active`.
 */
fun <T : Any> HubConnection.safeObservable(action: HubConnection.() -> Observable<T>): Observable<T> = try {
    action()
} catch (t: RuntimeException) {
    // Same mapping as safeCompletable, emitted to each subscriber of the Observable.
    Observable.error(IllegalStateException("Hub connection not active"))
}

/**
 * Creates a Single returned from HubConnection.invoke, but safeguard against an exception being thrown regarding
 * insufficient connection state. In those breakages, a Single.error will be returned instead.
 *
 * If you're having an invoke Flowable fail with this error, you can retry the subscription by checking if the error is
 * the msg: `Hub connection not active`.
 */
fun <T : Any> HubConnection.safeSingle(action: HubConnection.() -> Single<T>): Single<T> = try {
    action()
} catch (t: RuntimeException) {
    // Same mapping again, delivered as the Single's error.
    Single.error(IllegalStateException("Hub connection not active"))
}
