/*
 * Wraps the manager's single virtual stick state callback as Observables of the enable flag. When
 * the shared listener set is empty, subscribing installs one manager-level listener that forwards
 * every state update to all registered listeners and logs authority change reasons. Each
 * subscription then adds its own listener that emits isVirtualStickEnable, and removes it when
 * disposed. The set is top-level, so every manager and subscriber in the process shares it.
 */
package com.selbenex.dji5system.common.extension

import com.selbenex.pilotkit.model.log.DsLog
import dji.sdk.keyvalue.value.flightcontroller.FlightControlAuthorityChangeReason
import dji.v5.manager.aircraft.virtualstick.VirtualStickState
import dji.v5.manager.aircraft.virtualstick.VirtualStickStateListener
import dji.v5.manager.interfaces.IVirtualStickManager
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.core.ObservableEmitter
import java.util.concurrent.ConcurrentHashMap

/**
 * A concurrent set, so adds and removes from subscribing and disposing on any thread can overlap
 * with the forEach in the forwarding callback.
 */
private val listeners = ConcurrentHashMap.newKeySet<VirtualStickStateListener>()

/**
 * Adds observable shell for the listener
 */
fun IVirtualStickManager.observe(): Observable<Boolean> {
    return Observable.create { emitter ->
        if (listeners.isEmpty()) {
            setVirtualStickStateListener(object : VirtualStickStateListener {
                override fun onVirtualStickStateUpdate(stickState: VirtualStickState) {
                    listeners.forEach { listener ->
                        listener.onVirtualStickStateUpdate(stickState)
                    }
                }

                override fun onChangeReasonUpdate(reason: FlightControlAuthorityChangeReason) =
                        DsLog.i("Virtual sticks change due to $reason", tag = "DJI")
            })
        }
        val listener = object : VirtualStickStateListener {
            override fun onVirtualStickStateUpdate(stickState: VirtualStickState) {
                emitter.onNext(stickState.isVirtualStickEnable)
            }

            override fun onChangeReasonUpdate(reason: FlightControlAuthorityChangeReason) = Unit
        }
        listeners.add(listener)
        // Disposing removes only this subscriber's listener, and the manager-level listener stays
        // installed.
        emitter.setCancellable { listeners.remove(listener) }
    }
}
