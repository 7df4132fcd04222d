/*
 * Gives aircraft systems defaults: disconnected, no flight logs, no AR or telemetry, priority 0,
 * no pill buttons, setting tabs or overlay.
 */
package com.selbenex.pilotkit.model.aircraft

import androidx.fragment.app.Fragment
import com.selbenex.pilotkit.manager.flightlog.EmptyFlightLogManager
import com.selbenex.pilotkit.manager.flightlog.FlightLogManager
import com.selbenex.pilotkit.model.ConnectionState
import com.selbenex.pilotkit.model.FlightLog
import com.selbenex.pilotkit.model.setting.tab.SettingTab
import com.selbenex.pilotkit.model.ui.pill.PillButton
import com.jakewharton.rxrelay3.BehaviorRelay

abstract class AbstractAircraftSystem : AircraftSystem {

    /**
     * A BehaviorRelay replays its latest value, so new subscribers get Disconnected at once,
     * before any connection happens.
     */
    override val connectionState: BehaviorRelay<ConnectionState> = BehaviorRelay
        .createDefault(ConnectionState.Disconnected)

    override val flightLogManager: FlightLogManager<out FlightLog> = EmptyFlightLogManager()

    override val isArSupported = false

    override val isTelemetryEnabled = false

    override val pillButtons = BehaviorRelay
        .createDefault<Collection<PillButton>>(emptyList())

    override val priority = 0

    override val settingTabs = BehaviorRelay
        .createDefault<Collection<SettingTab>>(emptyList())

    override fun createOverlayFragment(): Fragment? = null

    /**
     * The relay is not completed on destroy. It is set back to Disconnected so later subscribers
     * see that state, and then the flight log manager is destroyed.
     */
    override fun destroy() {
        connectionState.accept(ConnectionState.Disconnected)
        flightLogManager.destroy()
    }
}
