/*
 * Wraps each flight controller announced on the component relay in a BaseDpsFlightController with
 * an assistant chosen by aircraft model. Relay events reach onConnect, which adds an already
 * connected controller at once, then lets the SDK component listener add or remove it on later
 * state changes. Wrappers are kept per SDK controller so removal finds the same instance, and
 * isConnected turns true on each add and false once no components remain.
 */
package com.selbenex.dji4system.manager

import com.selbenex.dji4system.common.DpsComponent
import com.selbenex.dji4system.manager.type.DpsFlightControllerManager
import com.selbenex.dji4system.model.ComponentRelay
import com.selbenex.dji4system.model.flightcontroller.BaseDpsFlightController
import com.selbenex.dji4system.model.flightcontroller.DpsFlightController
import com.selbenex.dji4system.model.flightcontroller.assistant.BaseFlightAssistant
import com.selbenex.dji4system.model.flightcontroller.assistant.M2FlightAssistant
import com.selbenex.dji4system.model.flightcontroller.assistant.Ma2FlightAssistant
import com.selbenex.dji4system.model.flightcontroller.assistant.type.DpsFlightAssistant
import com.selbenex.pilotkit.manager.AbstractComponentManager
import com.selbenex.pilotkit.storage.FlightPathStore
import com.jakewharton.rxrelay3.BehaviorRelay

import dji.common.product.Model
import dji.sdk.flightcontroller.FlightController

import io.reactivex.rxjava3.disposables.Disposable

class BaseDpsFlightControllerManager(
    private val componentRelay: ComponentRelay
) : DpsComponent, DpsFlightControllerManager, AbstractComponentManager<DpsFlightController>() {

    /**
     * Starts false, so subscribers get a value before any controller connects.
     */
    override val isConnected = BehaviorRelay.createDefault(false)
    private val controllerToController = mutableMapOf<FlightController, DpsFlightController>()
    private val listenedControllers = mutableSetOf<FlightController>()

    private val rxDisposable: Disposable

    init {
        val controllerObservable = componentRelay.connected.ofType(FlightController::class.java)
        rxDisposable = controllerObservable.subscribe { flightController ->
            onConnect(flightController)
        }
    }

    override fun destroy() {
        // Disposing the relay subscription before base teardown stops new controllers being
        // wrapped during or after destruction.
        rxDisposable.dispose()
        listenedControllers.forEach { it.setComponentListener(null) }
        listenedControllers.clear()
        super.destroy()
    }

    private fun onConnect(controller: FlightController) {
        if (controller.isConnected) {
            addController(controller)
        }

        // A true event adds the controller and false removes it.
        listenedControllers.add(controller)
        controller.setComponentListener {
            if (it){
                addController(controller)
            } else {
                removeController(controller)
            }
        }
    }

    private fun addController(controller: FlightController) {
        val model = componentRelay.aircraft.model

        // Mini models get no flight assistant
        val assistant: DpsFlightAssistant? = when {
            this.minis.contains(model) -> null
            model == Model.DJI_AIR_2S || model == Model.MAVIC_AIR_2 -> {
                // With no SDK flight assistant the whole add is abandoned: no wrapper, no map
                // entry, no connected signal.
                Ma2FlightAssistant(controller.flightAssistant ?: return)
            }
            model == Model.MAVIC_2
                    || model == Model.MAVIC_2_ENTERPRISE
                    || model == Model.MAVIC_2_ENTERPRISE_ADVANCED
                    || model == Model.MAVIC_2_ENTERPRISE_DUAL
                    || model == Model.MAVIC_2_PRO
                    || model == Model.MAVIC_2_ZOOM -> {
                M2FlightAssistant(controller.flightAssistant ?: return)
            }
            else -> {
                BaseFlightAssistant(controller.flightAssistant ?: return)
            }
        }

        // Resolve from the current scope, falling back to the root scope
        val scope = scopeHolder.scope.get()
        val flightPathStore = scope?.get<FlightPathStore>(FlightPathStore::class, null, null)
            ?: getKoin().rootScope.get<FlightPathStore>(FlightPathStore::class, null, null)

        val flightControllerLogger = flightPathStore.local
        val flightController = BaseDpsFlightController(
            assistant,
            controller,
            flightControllerLogger
        )
        // Connecting before publishing means subscribers receive an already connected wrapper.
        flightController.connect()

        acceptConnected(flightController)
        controllerToController[controller] = flightController
        isConnected.accept(true)
    }

    private fun removeController(controller: FlightController) {
        // Only controllers added earlier have a wrapper here; others just reach the emptiness
        // check.
        controllerToController.remove(controller)?.let {
            (it as? BaseDpsFlightController)?.disconnect()
            acceptDisconnected(it)
        }

        // With several controllers, one removal leaves the flag true; it drops only when the
        // inherited component collection is empty.
        if (components.isEmpty()){
            isConnected.accept(false)
        }
    }
}
