/*
 * Handles a failed move-command stream by logging the error. Once the returned Observable is
 * subscribed, it revokes external control and re-signals the same error, so it never emits a
 * value.
 */
package com.selbenex.pilotcore.model.ecs.component

import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.functions.Function

internal class MoveCommandErrorHandler(
    private val controller: BaseEcsFlightController,
) : Function<Throwable, Observable<Unit>> {

    override fun apply(throwable: Throwable): Observable<Unit> {
        controller.log.e("‼️ Error during move command, revoking external control", throwable)
        controller.logDsrSnapshot("move-command-error")
        return Completable
            .create {
                controller.revokeExternalControl(false)
                it.tryOnError(throwable)
            }
            .toObservable()
    }
}
