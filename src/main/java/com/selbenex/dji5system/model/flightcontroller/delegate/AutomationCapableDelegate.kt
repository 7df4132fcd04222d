package com.selbenex.dji5system.model.flightcontroller.delegate

import com.selbenex.dji5system.common.Dji5Component
import com.selbenex.pilotkit.manager.flightplanning.FlightPlanManager
import com.selbenex.pilotkit.model.flightplanning.FlightPlan
import com.selbenex.pilotkit.model.hub.dsr.drone.capability.flightcontroller.AutomationCapable
import com.selbenex.pilotkit.model.hub.dsr.drone.capability.flightcontroller.VirtualStickCapable
import io.reactivex.rxjava3.core.Completable
import org.koin.core.scope.Scope

class AutomationCapableDelegate(
    private val virtualSticks: VirtualStickCapable
) : AutomationCapable, Dji5Component {

    /**
     * Steps run in a fixed order: stop any running plan, set the context, disable virtual sticks,
     * play, then re-enable virtual sticks.
     */
    override fun startGoTo(flightPlan: FlightPlan): Completable {
        // Resolve the manager from the current scope, falling back to the root scope
        val scope: Scope? = scopeHolder.scope.get()
        val flightPlanManager: FlightPlanManager =
            scope?.get<FlightPlanManager>() ?: getKoin().rootScope.get()

        return flightPlanManager.stop()
            // Just prevent any error when stopping playback
            .onErrorComplete()

            // Configure the FlightPlanManager context
            .andThen(Completable.fromAction {
                // Wrapped so the context is set only after stop() completes, not when the chain is
                // built.
                flightPlanManager.setContext(flightPlan)
            })

            // Turn off virtual sticks
            .andThen(virtualSticks.setVirtualSticksEnabled(false))

            // Start the flight plan transaction
            .andThen(Completable.defer {
                // Deferred so play() is not called until virtual sticks are disabled.
                flightPlanManager.play()
            })
            // Wrap step and the FPM completion in a result type.
            .toSingleDefault(Unit)
            .materialize()

            // Re-enable virtual sticks whatever the outcome
            .flatMapCompletable {
                log.d(it.toString())
                virtualSticks.setVirtualSticksEnabled(true).onErrorComplete()
            }
    }

    override fun stopGoTo(): Completable {
        val scope: Scope? = scopeHolder.scope.get()
        val flightPlanManager: FlightPlanManager =
            scope?.get<FlightPlanManager>() ?: getKoin().rootScope.get()
        return flightPlanManager.stop()
    }
}
