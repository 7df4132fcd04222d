/*
 * Zero-argument function yielding the Completable from the receiver's resumeControl, same as the
 * others.
 */
package com.selbenex.pilotcore.model.ecs

import io.reactivex.rxjava3.core.Completable

internal class RemoteEmergencyManualResumeControl(private val receiver: BaseEcsSystem) : () -> Completable {
    override fun invoke(): Completable = receiver.resumeControl()
}
