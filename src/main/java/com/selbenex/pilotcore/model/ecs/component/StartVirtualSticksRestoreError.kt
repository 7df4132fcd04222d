/*
 * An error consumer that calls the controller's logDsrSnapshot with the tag
 * "virtual-sticks-restore-error". The Throwable itself is neither logged nor rethrown here.
 */
package com.selbenex.pilotcore.model.ecs.component

import io.reactivex.rxjava3.functions.Consumer

internal class StartVirtualSticksRestoreError(
    private val controller: BaseEcsFlightController
) : Consumer<Throwable> {
    override fun accept(it: Throwable) {
        controller.logDsrSnapshot("virtual-sticks-restore-error")
    }
}
