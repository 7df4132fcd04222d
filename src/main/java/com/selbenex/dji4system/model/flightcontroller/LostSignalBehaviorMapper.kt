/*
 * Converts the SDK's connection fail-safe behavior into the app's LostSignalBehavior through
 * toLostSignalBehavior, for use as an RxJava map function.
 */
package com.selbenex.dji4system.model.flightcontroller

import com.selbenex.dji4system.common.extension.toLostSignalBehavior
import dji.common.flightcontroller.ConnectionFailSafeBehavior
import io.reactivex.rxjava3.functions.Function

internal object LostSignalBehaviorMapper : Function<ConnectionFailSafeBehavior, LostSignalBehavior> {
    override fun apply(t: ConnectionFailSafeBehavior) = t.toLostSignalBehavior()
}
