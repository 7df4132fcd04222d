/*
 * Bundles an aircraft, its flight log manager and a UI manager into an aircraft system with fixed
 * capability flags. Pill buttons, setting tabs and the overlay fragment all come from the UI
 * manager. The connection state starts as Connected and stays so until destroy switches it to
 * Disconnected and then tears down the owned components.
 */
package com.selbenex.ixteto20system.model.aircraft

import androidx.fragment.app.Fragment

import com.selbenex.ixteto20system.manager.type.Ixteto20FlightLogManager
import com.selbenex.pilotkit.manager.ui.UiManager
import com.selbenex.pilotkit.model.ConnectionState
import com.selbenex.pilotkit.model.aircraft.AircraftSystem
import com.selbenex.pilotkit.model.device.DeviceType
import com.selbenex.pilotkit.model.setting.tab.SettingTab
import com.selbenex.pilotkit.model.ui.pill.PillButton
import com.jakewharton.rxrelay3.BehaviorRelay

import io.reactivex.rxjava3.core.Observable

class BaseIxteto20AircraftSystem(
    override val aircraft: Ixteto20Aircraft,
    override val flightLogManager: Ixteto20FlightLogManager,
    private val uiManager: UiManager
) : AircraftSystem {

    override val isArSupported = false
    override val priority = 0
    override val isTelemetryEnabled = true
    override val type = Observable.just(DeviceType.Drone)
    /**
     * A BehaviorRelay replays its latest value, so subscribers that arrive late still get
     * Connected at once, or Disconnected after destroy.
     */
    override val connectionState = BehaviorRelay.createDefault(ConnectionState.Connected)

    /**
     * This captures the UI manager's stream once at construction. Later subscribers share that
     * same source.
     */
    override val pillButtons: Observable<out Collection<PillButton>> = uiManager.pillButtons
    override val settingTabs: Observable<out Collection<SettingTab>> = uiManager.settingTabs

    override fun createOverlayFragment(): Fragment? = uiManager.createOverlayFragment()

    override fun destroy() {
        // The state is published before anything is destroyed, so observers learn of the
        // disconnect while the aircraft and managers are still intact.
        connectionState.accept(ConnectionState.Disconnected)
        aircraft.destroy()
        flightLogManager.destroy()
        uiManager.destroy()
    }
}
