/*
 * Tracks whether the remote controller is connected and keeps a single remote controller object
 * matching that state. Each connection value resolves a controller (when connected) or nothing,
 * and consecutive values are compared in pairs. The previous controller is disconnected and
 * destroyed when it is replaced or lost.
 */
package com.selbenex.dji5system.manager

import com.selbenex.dji5system.common.Dji5Component
import com.selbenex.dji5system.common.extension.observe
import com.selbenex.dji5system.manager.type.Dji5RemoteControllerManager
import com.selbenex.dji5system.model.remotecontroller.Dji5RemoteController
import com.selbenex.pilotkit.common.Optional
import com.selbenex.pilotkit.manager.AbstractComponentManager
import dji.sdk.keyvalue.key.RemoteControllerKey
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.disposables.Disposable

class BaseDji5RemoteControllerManager: AbstractComponentManager<Dji5RemoteController>(),
    Dji5Component,
    Dji5RemoteControllerManager {

    override val isConnected: Observable<Boolean> =
        RemoteControllerKey.KeyConnection.observe()
    private val rxDisposable: Disposable

    init {
        // startWithItem(false) gives buffer(2, 1) a first pair, so the first real value is already
        // compared with an empty state. For example, false then true gives (null, controller),
        // which connects.
        rxDisposable = isConnected
            .startWithItem(false)
            .map {
                // Resolve the controller from the current scope, falling back to the root scope
                val remoteController = if (it) {
                    scopeHolder.scope.get()
                        ?.get<Dji5RemoteController>(Dji5RemoteController::class, null, null)
                        ?: getKoin().rootScope.get<Dji5RemoteController>(Dji5RemoteController::class, null, null)
                } else null
                // Wrapped in Optional because RxJava streams cannot carry null items.
                return@map Optional(remoteController)
            }
            .buffer(2, 1)
            .map { it[0].value to it[1].value }
            .subscribe { (previous, current) ->
                if (current != previous && previous != null) acceptDisconnected(previous)
                if (current != null) acceptConnected(current)
            }
    }

    /**
     * Destroys the controller before the base manager records the disconnect.
     */
    override fun acceptDisconnected(component: Dji5RemoteController) {
        component.destroy()
        super.acceptDisconnected(component)
    }

    /**
     * Stops the connection pairing before base cleanup, so no connect or disconnect fires
     * afterwards.
     */
    override fun destroy() {
        rxDisposable.dispose()
        super.destroy()
    }

}
