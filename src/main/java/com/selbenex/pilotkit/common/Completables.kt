package com.selbenex.pilotkit.common

import io.reactivex.rxjava3.core.Completable

object Completables {

    fun run(action: () -> Unit): Completable {
        // Runs the action once per subscription. It completes after the action returns, and a
        // throw fails the Completable.
        return Completable.create { emitter ->
            action()
            emitter.onComplete()
        }
    }
}
