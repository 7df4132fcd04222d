/*
 * Zero-argument function returning the receiver's grantControlAgain Completable, with nothing
 * added around it.
 */
package com.selbenex.pilotcore.model.ecs

import io.reactivex.rxjava3.core.Completable

internal class LocalControlRemoteGrantAgain(private val receiver: BaseEcsSystem) : () -> Completable {
    override fun invoke(): Completable = receiver.grantControlAgain()
}
