/*
 * Creates and releases the flight controller object as its connection key changes. Connection
 * states start at false and skip repeats; each true becomes a newly resolved controller and each
 * false an empty value. Pairing each value with the one before lets the subscriber disconnect the
 * previous controller and then connect the current one.
 */
package com.selbenex.dji5system.manager

import com.selbenex.dji5system.common.Dji5Component
import com.selbenex.dji5system.common.extension.observe
import com.selbenex.dji5system.manager.type.Dji5FlightControllerManager
import com.selbenex.dji5system.model.flightcontroller.type.Dji5FlightController
import com.selbenex.pilotkit.common.Optional
import com.selbenex.pilotkit.manager.AbstractComponentManager
import dji.sdk.keyvalue.key.FlightControllerKey
import io.reactivex.rxjava3.disposables.Disposable
import org.koin.core.scope.Scope

class BaseDji5FlightControllerManager : AbstractComponentManager<Dji5FlightController>(),
    Dji5Component, Dji5FlightControllerManager {

    override val isConnected = FlightControllerKey.KeyConnection.observe()

    private val rxDisposable : Disposable

    /**
     * The controller is destroyed before the base class records the disconnect.
     */
    override fun acceptDisconnected(component: Dji5FlightController) {
        component.destroy()
        super.acceptDisconnected(component)
    }

    override fun destroy() {
        rxDisposable.dispose()
        super.destroy()
    }

    init {
        rxDisposable = isConnected
            .startWithItem(false)
            .distinctUntilChanged()
            .map {
                Optional(if (it) {
                    // Resolve from the component scope when one is open, otherwise from the root scope
                    val scope: Scope? = scopeHolder.scope.get()
                    scope?.get<Dji5FlightController>() ?: getKoin().rootScope.get<Dji5FlightController>()
                } else {
                    null
                })
            }
            .buffer(2, 1)
            .map { it[0].value to it[1].value }
            .subscribe {
                val current = it.second
                val previous = it.first
                // Because repeats were filtered out, every change of state yields a differing
                // pair.
                if (current != previous) {
                    previous?.run {
                        acceptDisconnected(this)
                    }
                }
                current?.run {
                    acceptConnected(this)
                }
            }
    }
}
