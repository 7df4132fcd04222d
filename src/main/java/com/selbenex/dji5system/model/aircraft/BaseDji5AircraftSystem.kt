/*
 * Adapts a Dji5Aircraft to the generic AircraftSystem contract. Device type, AR support and
 * telemetry are fixed at construction, and accessory names come from the aircraft's accessory
 * manager. Pill buttons, setting tabs and the overlay fragment come from the UiManager. destroy()
 * ends the system by publishing Disconnected and then destroying each component it was given.
 */
package com.selbenex.dji5system.model.aircraft

import androidx.fragment.app.Fragment

import com.selbenex.dji5system.manager.type.Dji5FlightLogManager
import com.selbenex.pilotkit.common.Optional
import com.selbenex.pilotkit.manager.ui.UiManager
import com.selbenex.pilotkit.model.ConnectionState
import com.selbenex.pilotkit.model.accessory.Accessory
import com.selbenex.pilotkit.model.aircraft.AircraftSystem
import com.selbenex.pilotkit.model.app.DeviceKind
import com.selbenex.pilotkit.model.device.DeviceType
import com.selbenex.pilotkit.model.setting.tab.SettingTab
import com.selbenex.pilotkit.model.ui.pill.PillButton
import com.jakewharton.rxrelay3.BehaviorRelay

import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.kotlin.Observables

class BaseDji5AircraftSystem(
    override val aircraft: Dji5Aircraft,
    override val flightLogManager: Dji5FlightLogManager,
    private val uiManager: UiManager,
) : AircraftSystem {

    /**
     * A single-item stream, so every subscriber gets Drone and then completion.
     */
    override val type: Observable<DeviceType> = Observable.just(DeviceType.Drone)

    /**
     * Read once when the system is built; a later change of DeviceKind.current is not picked up.
     */
    override val isArSupported: Boolean = DeviceKind.current is DeviceKind.Dji
    override val isTelemetryEnabled: Boolean = true

    /**
     * Emits only after both accessory streams have emitted, lists the main id before the external
     * id, leaves out absent accessories, and skips repeats of an equal list.
     */
    override val accessoryNames: Observable<List<String>> =
        Observables.combineLatest(
            aircraft.accessoryManager.mainAccessory,
            aircraft.accessoryManager.externalAccessory,
        ) { (main): Optional<Accessory>, (external): Optional<Accessory> ->
            listOfNotNull(main?.id, external?.id)
        }.distinctUntilChanged()

    /**
     * A BehaviorRelay replays its latest value, so anyone subscribing after destroy() sees
     * Disconnected.
     */
    override val connectionState: BehaviorRelay<ConnectionState> =
        BehaviorRelay.createDefault(ConnectionState.Connected)

    override val pillButtons: Observable<out Collection<PillButton>> = uiManager.pillButtons
    override val settingTabs: Observable<out Collection<SettingTab>> = uiManager.settingTabs

    override val priority: Int = 0

    override fun createOverlayFragment(): Fragment? = uiManager.createOverlayFragment()

    /**
     * Disconnected is published before any component is torn down, so observers learn of the
     * shutdown while the aircraft and managers still exist.
     */
    override fun destroy() {
        connectionState.accept(ConnectionState.Disconnected)
        aircraft.destroy()
        flightLogManager.destroy()
        uiManager.destroy()
    }
}
