/*
 * Adapts a DpsAircraft into an aircraft system. The init block merges the flight-controller and
 * remote-controller connection streams into one connection state and forwards the aircraft's
 * settings into a replaying relay. Pill buttons and setting tabs live in insertion-ordered maps
 * whose values are republished after every change. Subscriptions share one CompositeDisposable
 * released by destroy, while optional polling runs on its own timer.
 */
package com.selbenex.dji4system.model.aircraft

import androidx.fragment.app.Fragment

import com.selbenex.dji4system.common.DpsComponent
import com.selbenex.dji4system.manager.type.DpsFlightLogManager
import com.selbenex.dji4system.model.setting.PollingSetting
import com.selbenex.dji4system.model.setting.battery.BatterySettingTab
import com.selbenex.dji4system.model.setting.drone.DroneSettingTab
import com.selbenex.dji4system.model.setting.led.LedSettingTab
import com.selbenex.dji4system.model.setting.obstacle.ObstacleSettingTab
import com.selbenex.dji4system.model.setting.radio.RadioSettingTab
import com.selbenex.dji4system.model.setting.remote.RemoteSettingTab
import com.selbenex.dji4system.ui.drone.ObstacleRadarFragment
import com.selbenex.pilotkit.model.ConnectionState
import com.selbenex.pilotkit.model.aircraft.AbstractAircraftSystem
import com.selbenex.pilotkit.model.device.DeviceType
import com.selbenex.pilotkit.model.setting.tab.SettingTab
import com.selbenex.pilotkit.model.setting.type.Setting
import com.selbenex.pilotkit.model.ui.pill.PillButton
import com.jakewharton.rxrelay3.BehaviorRelay

import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.disposables.CompositeDisposable
import io.reactivex.rxjava3.disposables.Disposable
import io.reactivex.rxjava3.kotlin.Observables
import io.reactivex.rxjava3.kotlin.plusAssign

import java.util.LinkedHashMap
import java.util.concurrent.TimeUnit

class BaseDpsAircraftSystem(
    override val aircraft: DpsAircraft,
    override val flightLogManager: DpsFlightLogManager) :
    AbstractAircraftSystem(),
    DpsAircraftSystem,
    DpsComponent {


    override val type: Observable<DeviceType> = Observable.just(DeviceType.Drone)

    override val isTelemetryEnabled = true
    override val isArSupported = false

    /**
     * Keyed by id, so adding an existing id replaces the button in place; LinkedHashMap keeps
     * first-insertion order for display.
     */
    private val idToPillButton = LinkedHashMap<String, PillButton>()
    private val idToSettingTab = LinkedHashMap<String, SettingTab>()

    /**
     * Holds the latest settings list so reemitSettings and the polling timer can read it back
     * through value.
     */
    override val settings = BehaviorRelay.create<List<Setting>>()

    /**
     * Kept apart from rxDisposable so polling can be stopped without dropping the other
     * subscriptions.
     */
    private var timerDisposable: Disposable? = null
    private val rxDisposable = CompositeDisposable()

    init {
        rxDisposable += aircraft.flightControllerManager.connected
            .subscribe { reemitSettings() }
        rxDisposable += aircraft.flightControllerManager.disconnected
            .subscribe { settings.accept(listOf()) }


        // Emits only once both streams have produced a value, then again on every change of
        // either.
        rxDisposable += Observables.combineLatest(
            aircraft.flightControllerManager.isConnected,
            aircraft.remoteControllerManager.isConnected)
            .subscribe { (flight, remote) ->
                setConnectionState(flight, remote)
            }

        // Publishes the still-empty button collection so subscribers get an initial value.
        pillButtons.accept(idToPillButton.values)
        rxDisposable += aircraft.settings
            .subscribe { settings.accept(it) }

        idToSettingTab[BatterySettingTab.id] = BatterySettingTab
        idToSettingTab[RemoteSettingTab.id] = RemoteSettingTab
        idToSettingTab[DroneSettingTab.id] = DroneSettingTab
        idToSettingTab[LedSettingTab.id] = LedSettingTab
        idToSettingTab[ObstacleSettingTab.id] = ObstacleSettingTab
        idToSettingTab[RadioSettingTab.id] = RadioSettingTab
        settingTabs.accept(idToSettingTab.values)
    }

    override fun destroy() {
        super.destroy()
        aircraft.destroy()
        rxDisposable.dispose()
        timerDisposable?.dispose()
    }


    /**
     * Models listed in minis get no overlay; every other model gets an obstacle radar fragment.
     */
    override fun createOverlayFragment(): Fragment? = when (aircraft.modelEnum) {
        in minis -> null
        else ->  ObstacleRadarFragment()
    }

    override fun addPillButton(id: String, button: PillButton) {
        idToPillButton[id] = button
        pillButtons.accept(idToPillButton.values)
    }

    override fun removePillButton(id: String) {
        // Skips republishing when the id was not present, so unknown ids cause no emission.
        if (idToPillButton.remove(id) == null) return
        pillButtons.accept(idToPillButton.values)
    }

    override fun enablePolling(enabled: Boolean) {
        when {
            // Every five seconds, calls poll on each current setting that is a PollingSetting;
            // other settings, and a relay with no list yet, are skipped.
            enabled -> {
                timerDisposable?.dispose()
                timerDisposable = Observable.interval(POLL_INTERVAL_S, TimeUnit.SECONDS)
                    .subscribe {
                        settings.value?.forEach {
                            (it as? PollingSetting)?.poll()
                        }
                    }
            }
            else -> timerDisposable?.dispose()
        }
    }

    // Re-emits the current settings list so subscribers refresh
    override fun reemitSettings() {
        // Does nothing until the relay has received a first list.
        settings.value?.let { settings.accept(it) }
    }

    override fun addSettingTab(tab: SettingTab) {
        // Returns early when an equal tab is already under that id, avoiding a redundant emission;
        // a different tab with the same id replaces it.
        if (idToSettingTab[tab.id] == tab) return
        idToSettingTab[tab.id] = tab
        settingTabs.accept(idToSettingTab.values)
    }

    override fun removeSettingTab(tab: SettingTab) {
        if (idToSettingTab.remove(tab.id) == null) return
        settingTabs.accept(idToSettingTab.values)
    }

    /**
     * Example: flight true and remote false maps to Disconnected, since a flight link without the
     * remote counts as no connection; the relay is fed only when the state changes.
     */
    private fun setConnectionState(flight: Boolean, remote: Boolean) {
        val state = when {
            remote && flight -> ConnectionState.Connected
            remote && !flight -> ConnectionState.RemoteOnly
            else -> ConnectionState.Disconnected
        }
        if (state != connectionState.value) connectionState.accept(state)
    }

    private companion object {
        @Deprecated("")
        const val POLL_INTERVAL_S = 5L
    }
}
