/*
 * Tracks which added aircraft systems are connected and publishes one of them through systemState,
 * falling back to Disconnected when none remain. addSystem subscribes to each system's connection
 * state: Connected events go to connectSystem, and every other state goes to disconnectSystem.
 * Each system gets one CompositeDisposable. addedSystems holds it for every added system, and
 * systemToDisposable holds the same instance only while the system is connected. Disposing it in
 * removeSystem therefore ends both the connection-state subscription and any systemState work
 * added to it.
 */
package com.selbenex.pilotcore.service.system

import com.selbenex.pilotcore.common.PilotCoreComponent
import com.selbenex.pilotkit.common.extension.execute
import com.selbenex.pilotkit.model.ConnectionState
import com.selbenex.pilotkit.model.SystemState
import com.selbenex.pilotkit.model.aircraft.AircraftSystem
import com.selbenex.pilotkit.service.system.SystemService
import com.jakewharton.rxrelay3.BehaviorRelay
import io.reactivex.rxjava3.disposables.CompositeDisposable
import io.reactivex.rxjava3.kotlin.plusAssign
import java.util.concurrent.ConcurrentHashMap

class BaseSystemService : PilotCoreComponent, SystemService {

    override val systemState = BehaviorRelay.createDefault<SystemState>(SystemState.Disconnected)
    private val systemToDisposable = ConcurrentHashMap<AircraftSystem, CompositeDisposable>()
    private val addedSystems = ConcurrentHashMap<AircraftSystem, CompositeDisposable>()

    override fun addSystem(system: AircraftSystem) {
        CompositeDisposable().also { systemDisposable ->
            addedSystems[system] = systemDisposable
            systemDisposable += system.connectionState
                .subscribe {
                    when (it) {
                        // Any non-Connected state, including a repeated one, goes here;
                        // disconnectSystem does nothing for a system that is not in
                        // systemToDisposable.
                        ConnectionState.Connected -> connectSystem(system, systemDisposable)
                        else -> disconnectSystem(system)
                    }
                }
        }
    }

    private fun connectSystem(
        system: AircraftSystem,
        systemDisposable: CompositeDisposable
    ) {
        // Registering the system here makes it a candidate for the hand-over when the active
        // system disconnects.
        systemToDisposable[system] = systemDisposable
        systemDisposable += systemState.execute { state ->
            log.i("$system connected")
            // Only a strictly higher priority takes over, so an equal-priority system stays
            // registered but inactive until the active one leaves.
            if (system.priority > state.priority) {
                systemState.accept(SystemState.Connected(system))
            }
        }
    }

    private fun disconnectSystem(system: AircraftSystem) {
        // remove returns null for a system that never connected or has already disconnected, so
        // duplicate disconnect events change nothing.
        systemToDisposable.remove(system)?.let { systemDisposable ->
            systemDisposable += systemState.execute { state ->
                log.i("$system disconnected")
                // Hand over to the highest-priority remaining system, if any
                if (state is SystemState.Connected && state.system == system) {
                    systemState.accept(
                        when (
                            val highest = (systemToDisposable.keys - system)
                                .maxByOrNull { it.priority }
                        ) {
                            // Example: if active B drops while A (priority 1) and C (priority 3)
                            // are still connected, maxByOrNull picks C; if none are left, the
                            // state returns to Disconnected.
                            null -> SystemState.Disconnected
                            else -> SystemState.Connected(highest)
                        }
                    )
                }
            }
        }
    }

    override fun removeSystem(system: AircraftSystem) {
        // Runs the hand-over as if the system had disconnected; for a system that is not connected
        // this does nothing.
        disconnectSystem(system)
        systemToDisposable.remove(system)?.dispose()
        // Disposing the addedSystems entry ends the connection-state subscription, so no further
        // connect or disconnect events arrive for this system.
        addedSystems.remove(system)?.dispose()
    }
}
