/*
 * Bundles one Ixteto aircraft, its flight log manager and a UI manager into an aircraft system,
 * and exposes the UI manager's pill buttons, setting tabs and overlay fragment. The connection
 * state starts as Connected and is switched to Disconnected when destroy tears the components
 * down.
 */
package com.selbenex.ixteto15system.model.aircraft

import androidx.fragment.app.Fragment
import com.selbenex.ixteto15system.manager.type.Ixteto15FlightLogManager
import com.selbenex.pilotkit.manager.ui.UiManager
import com.selbenex.pilotkit.model.ConnectionState
import com.selbenex.pilotkit.model.aircraft.AircraftSystem
import com.selbenex.pilotkit.model.device.DeviceType
import com.selbenex.pilotkit.model.setting.tab.SettingTab
import com.selbenex.pilotkit.model.ui.pill.PillButton
import com.jakewharton.rxrelay3.BehaviorRelay
import io.reactivex.rxjava3.core.Observable

class BaseIxteto15AircraftSystem(
    override val aircraft: Ixteto15Aircraft,
    override val flightLogManager: Ixteto15FlightLogManager,
    private val uiManager: UiManager
) : AircraftSystem {

    override val isArSupported = false

    override val priority = 0

    override val isTelemetryEnabled = true

    override val type: Observable<DeviceType> = Observable.just(DeviceType.Drone)

    override val accessoryNames: Observable<List<String>>
        get() = super.accessoryNames

    /**
     * A relay never completes, so Disconnected reaches observers as an ordinary value, and new
     * subscribers get the current state at once.
     */
    override val connectionState: BehaviorRelay<ConnectionState> =
        BehaviorRelay.createDefault(ConnectionState.Connected)

    override val pillButtons: Observable<out Collection<PillButton>> = uiManager.pillButtons

    override val settingTabs: Observable<out Collection<SettingTab>> = uiManager.settingTabs

    override fun createOverlayFragment(): Fragment? = uiManager.createOverlayFragment()

    override fun destroy() {
        // Published first so observers learn of the disconnect before the components are
        // destroyed.
        connectionState.accept(ConnectionState.Disconnected)
        aircraft.destroy()
        flightLogManager.destroy()
        uiManager.destroy()
    }
}
