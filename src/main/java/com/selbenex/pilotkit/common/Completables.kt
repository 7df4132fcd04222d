/*
 * Helpers for building Completables. run executes the action again for each subscription and
 * completes once it returns.
 */
package com.selbenex.pilotkit.common

import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.core.CompletableOnSubscribe

object Completables {

    /**
     * The emitter form, as Completable.create.
     */
    fun create(source: CompletableOnSubscribe): Completable = Completable.create(source)

    fun run(action: () -> Unit): Completable {
        return Completable.create { emitter ->
            action()
            // If action throws, Completable.create catches the throwable and signals onError
            // instead, so onComplete is not reached.
            emitter.onComplete()
        }
    }
}
