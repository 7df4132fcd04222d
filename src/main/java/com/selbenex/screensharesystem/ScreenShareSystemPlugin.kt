/*
 * Turns the screen share system on and off for a pilot session. Once activated, it waits for the
 * first logged-in status. Only if that organization allows screen sharing does it watch the active
 * mission and the device use case mode together. While a mission exists and the mode is
 * ScreenSharing, it loads the drone module, opens the drone scope and registers the resolved
 * aircraft system with SystemService; any other combination tears that down. The flag, the
 * disposable, the loaded module and the current system are shared state, and deactivate clears the
 * subscription before disconnecting.
 */
package com.selbenex.screensharesystem

import android.Manifest.permission.ACCESS_COARSE_LOCATION
import android.Manifest.permission.ACCESS_FINE_LOCATION
import android.Manifest.permission.POST_NOTIFICATIONS
import android.app.Application
import android.content.BroadcastReceiver
import android.content.Context
import android.hardware.usb.UsbAccessory
import android.os.Build

import com.selbenex.pilotkit.manager.background.MissionServiceManager
import com.selbenex.pilotkit.model.UseCaseMode
import com.selbenex.pilotkit.model.auth.PilotStatus
import com.selbenex.pilotkit.model.koin.DroneComponent
import com.selbenex.pilotkit.model.plugin.SystemPlugin
import com.selbenex.pilotkit.service.auth.AuthService
import com.selbenex.pilotkit.service.hub.HubService
import com.selbenex.pilotkit.service.system.SystemService
import com.selbenex.screensharesystem.manager.ScreenShareModuleManager
import com.selbenex.screensharesystem.model.ScreenShareAircraftSystem
import com.selbenex.screensharesystem.model.ScreenShareComponent

import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.disposables.CompositeDisposable
import io.reactivex.rxjava3.kotlin.Observables
import io.reactivex.rxjava3.kotlin.ofType
import io.reactivex.rxjava3.kotlin.plusAssign

import org.koin.core.KoinApplication
import org.koin.core.module.Module
import org.koin.core.qualifier.named

/**
 * SystemPlugin for the screen share system.
 */
object ScreenShareSystemPlugin : ScreenShareComponent, SystemPlugin {
    override val manufacturer: String = Build.MANUFACTURER
    override val name = "ScreenSharing"

    /**
     * Both location permissions are always requested; POST_NOTIFICATIONS is added only on Android
     * 13 (TIRAMISU) and above, where it became a runtime permission.
     */
    override val dangerousPermissions = buildList {
        add(ACCESS_COARSE_LOCATION)
        add(ACCESS_FINE_LOCATION)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            add(POST_NOTIFICATIONS)
        }
    }

    private val scopeName = named("screensharingsystem")

    /**
     * Makes a repeated activate complete at once, without adding a second subscription to
     * rxDisposable.
     */
    private var isActivated = false
    private val rxDisposable = CompositeDisposable()
    private var module: Module? = null
    private var system: ScreenShareAircraftSystem? = null

    override fun activate(context: Context): Completable {
        return Completable.create body@ { emitter ->
            if (isActivated) return@body emitter.onComplete()
            isActivated = true

            rxDisposable += drone<AuthService>().pilotStatus.ofType<PilotStatus.LoggedIn>()
                .map { status -> status.organization.isScreenSharingEnabled }
                // latch after the first organization is received
                .take(1)
                .switchMap { isEnabled ->
                    if (isEnabled) {
                        // Each stream is deduplicated by a string key: the mission id (empty when
                        // there is no mission) and the text of the mode's second value.
                        // Re-emitting the same mission or mode alone therefore does not trigger
                        // another connect.
                        Observables.combineLatest(
                            drone<HubService>().activeMission.distinctUntilChanged { it.value?.id.orEmpty() },
                            drone<HubService>().deviceUseCaseMode.distinctUntilChanged { it.value?.second.toString() },
                        )
                    } else {
                        log.e("Screen sharing permissions are not enabled. Module will not be connected.")
                        // never() keeps the chain alive without emitting, so the subscriber below
                        // never runs and nothing is connected.
                        Observable.never()
                    }
                }
                .subscribe { (activeMissionWrapper, useCaseModeWrapper) ->
                    val mission = activeMissionWrapper.value
                    // Either wrapper may hold null; a null mission, or any mode other than
                    // ScreenSharing, leads to disconnect.
                    val useCaseMode = useCaseModeWrapper.value?.second

                    // if there's an active mission and some combination of hardware that
                    // make use of this plugin, listen for screen sharing AND track the
                    // mission name - otherwise, we want to make sure we're disconnected
                    if (
                        mission != null &&
                        useCaseMode == UseCaseMode.ScreenSharing
                    ) {
                        log.d("Listening for updates in screen sharing since a relevant mission is now active: $mission")
                        drone<MissionServiceManager>().setMissionName(mission.name)

                        connect()
                    } else {
                        log.d("Stopped listening for updates in screen sharing since we are no longer in an active mission.")
                        disconnect()
                    }
                }

            // Completes right after subscribing; connecting happens later, as the streams emit.
            emitter.onComplete()
        }
    }

    override fun deactivate(context: Context): Completable {
        return Completable.create { emitter ->
            isActivated = false

            // clear() disposes the subscription but leaves the composite usable, so a later
            // activate can add a new one.
            rxDisposable.clear()

            disconnect()

            emitter.onComplete()
        }
    }

    /**
     * Loads the drone module, then creates the drone scope, then resolves the system through
     * drone(), which falls back to the root scope when no drone scope exists.
     */
    private fun connect() {
        // Close the previous drone scope, if needed
        if (system != null) {
            // Tearing down the previous system, scope and module first keeps a mission or mode
            // change from leaving two systems registered.
            disconnect()
        }

        module = ScreenShareModuleManager.getDroneModule(scopeName)
        module?.let { loadModule(it) }

        scopeHolder.createDroneScope(this, scopeName)
        val system = drone<ScreenShareAircraftSystem>()
        this.system = system
        drone<SystemService>().addSystem(system)
    }

    /**
     * Undoes connect in reverse order: system, then scope, then module; the system and module
     * steps are skipped when they are null.
     */
    private fun disconnect() {
        system?.also { system ->
            system.destroy()
            drone<SystemService>().removeSystem(system)
        }
        system = null

        scopeHolder.closeDroneScope()
        module?.let { unloadModules(it) }
        module = null
    }

    /**
     * The base module is loaded once here, while the drone module is loaded and unloaded on each
     * connect and disconnect.
     */
    override fun setContainer(application: Application, container: KoinApplication) {
        ScreenShareComponent.koinApplication = container
        loadModule(ScreenShareModuleManager.getBaseModule())
    }

    // Resolves a dependency from the drone scope, falling back to the root scope
    private inline fun <reified T : Any> DroneComponent.drone(): T =
        scopeHolder.scope.get()?.get<T>() ?: getKoin().rootScope.get<T>()

    // region UnusedComponent
    override val settingTabs get() = super<SystemPlugin>.settingTabs
    /**
     * The explicit super<SystemPlugin> qualifier is needed because this object has more than one
     * supertype, and these members just forward to the SystemPlugin defaults.
     */
    override fun hasUsbReceiver(receiver: BroadcastReceiver) = super<SystemPlugin>.hasUsbReceiver(receiver)
    override fun onUsbAttached(context: Context, accessory: UsbAccessory) = super<SystemPlugin>.onUsbAttached(context, accessory)
    // endregion
}
