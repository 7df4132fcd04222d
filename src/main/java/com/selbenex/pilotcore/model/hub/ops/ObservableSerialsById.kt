/*
 * Keeps an optional serial per id in a concurrent map and pushes that map through a relay after
 * every change; a disconnect or remove drops the id, while a connected id with a null serial is
 * kept.
 */
package com.selbenex.pilotcore.model.hub.ops

import com.selbenex.pilotkit.common.Optional
import com.jakewharton.rxrelay3.BehaviorRelay
import java.util.concurrent.ConcurrentHashMap

internal class ObservableSerialsById {
    private val serialNumberById = ConcurrentHashMap<String, Optional<String>>()
    /**
     * Subscribers receive the same live map each time.
     */
    val observable: BehaviorRelay<Map<String, Optional<String>>> = BehaviorRelay.createDefault(serialNumberById)

    fun update(id: String, serial: String?, isConnected: Boolean) {
        if (isConnected) {
            serialNumberById[id] = Optional(serial)
        } else {
            serialNumberById.remove(id)
        }
        observable.accept(serialNumberById)
    }

    fun remove(id: String) {
        serialNumberById.remove(id)
        observable.accept(serialNumberById)
    }

    fun clear() {
        serialNumberById.clear()
        observable.accept(serialNumberById)
    }
}
