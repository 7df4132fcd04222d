/*
 * Starts the flight log and external control services, then subscribes to hub and system state
 * streams. One stream posts a persistent troubleshooting alert when a drone device occurs
 * alongside a disconnected system. The other saves the flight path each time the system state goes
 * from connected to disconnected.
 */
package com.selbenex.pilotcore.model

import com.selbenex.pilotcore.R
import com.selbenex.pilotcore.common.PilotCoreComponent
import com.selbenex.pilotkit.common.extension.execute
import com.selbenex.pilotkit.concurrent.Threads
import com.selbenex.pilotkit.model.SystemState
import com.selbenex.pilotkit.model.alert.Alert
import com.selbenex.pilotkit.model.device.DeviceType
import com.selbenex.pilotkit.service.alert.AlertService
import com.selbenex.pilotkit.service.ecs.ExternalControlService
import com.selbenex.pilotkit.service.hub.HubService
import com.selbenex.pilotkit.service.system.FlightLogService
import com.selbenex.pilotkit.service.system.SystemService
import com.selbenex.pilotkit.service.ui.PilotUiService
import com.selbenex.pilotkit.storage.FlightPathStore
import com.selbenex.pilotshell.ui.main.NoDroneDialog

import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.functions.BiFunction

import java.util.concurrent.TimeUnit

class Bootstrapper(
    private val alertService: AlertService,
    private val ecsService: ExternalControlService,
    private val flightLogService: FlightLogService,
    private val flightPathStore: FlightPathStore,
    private val hubService: HubService,
    private val pilotUiService: PilotUiService,
    private val systemService: SystemService
) : PilotCoreComponent {

    private companion object {
        /**
         * Number of seconds passed to delaySubscription, so the alert stream is not subscribed
         * until 30 seconds after listenForSystems runs.
         */
        @Deprecated("Test only. Drop in production")
        const val ALERT_DELAY_S = 30L
    }

    fun start() {
        // Both services are started before the listeners in listenForSystems are attached.
        flightLogService.start()
        ecsService.start()
        // Attaches two subscriptions. In the second, buffer(2, 1) emits overlapping pairs of
        // consecutive states: Connected followed by Disconnected yields [Connected, Disconnected],
        // which passes the filter and triggers flightPathStore.save(). The subscription is made on
        // Threads.ioScheduler.
        listenForSystems()
    }

    /* listen for status changes and provide related user feedback */
    private fun listenForSystems() {
        // Drops empty values and unwraps the rest, so downstream code reads a non-null value whose
        // first element is a device type.
        val droneUseCase = hubService.deviceUseCaseMode
            .filter { it.hasValue() }
            .map { it.value!! }

        // zip pairs the nth use-case emission with the nth system-state emission, not the latest
        // value of each. It yields true only when that pair is a drone together with Disconnected.
        Observable
            .zip(droneUseCase.map { it.first == DeviceType.Drone },
                systemService.systemState.map { it == SystemState.Disconnected },
                BiFunction<Boolean, Boolean, Boolean> { is_drone, disconnected ->
                    is_drone && disconnected
                }
            )
            // show the alert only if a drone is still disconnected after the delay
            .delaySubscription(ALERT_DELAY_S, TimeUnit.SECONDS)
            .filter { it == true }
            .execute { showTroubleshootAlert() }

        // save the flight path when a connected system disconnects
        systemService.systemState
            .buffer(2, 1)
            .filter { it[0] is SystemState.Connected && it[1] is SystemState.Disconnected }
            .doOnNext { flightPathStore.save() }
            .subscribeOn(Threads.ioScheduler)
            .execute()
    }

    /**
     * Posts a Persistent alert with the boot_connect message. Its action, labelled
     * boot_troubleshoot, asks pilotUiService to show NoDroneDialog.
     */
    private fun showTroubleshootAlert() {
        val troubleshootAction = Alert.Action(
            stringId = R.string.boot_troubleshoot
        ) {
            pilotUiService.setDialog(NoDroneDialog::class.java)
        }
        alertService.postAlert(
            message = R.string.boot_connect,
            type = Alert.Type.Persistent,
            action = troubleshootAction
        )
    }

}
