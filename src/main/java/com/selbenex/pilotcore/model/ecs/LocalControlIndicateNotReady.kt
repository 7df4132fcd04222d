/*
 * Zero-argument function that calls indicateNotReady on the receiver, returning its Completable.
 */
package com.selbenex.pilotcore.model.ecs

import io.reactivex.rxjava3.core.Completable

internal class LocalControlIndicateNotReady(private val receiver: BaseEcsSystem) : () -> Completable {
    override fun invoke(): Completable = receiver.indicateNotReady()
}
