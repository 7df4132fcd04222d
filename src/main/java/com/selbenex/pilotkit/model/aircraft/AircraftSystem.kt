/*
 * Groups one connectable aircraft with everything the app shows for it: connection and device-type
 * streams, pill buttons, setting tabs, an optional overlay fragment and a flight log manager. It
 * extends Destroyable, so whoever owns a system is expected to destroy it when it is no longer
 * needed.
 */
package com.selbenex.pilotkit.model.aircraft

import androidx.fragment.app.Fragment

import com.selbenex.pilotkit.common.Destroyable
import com.selbenex.pilotkit.manager.flightlog.FlightLogManager
import com.selbenex.pilotkit.model.ConnectionState
import com.selbenex.pilotkit.model.FlightLog
import com.selbenex.pilotkit.model.device.DeviceType
import com.selbenex.pilotkit.model.setting.tab.SettingTab
import com.selbenex.pilotkit.model.ui.pill.PillButton

import io.reactivex.rxjava3.core.Observable

interface AircraftSystem: Destroyable {
    // Aircraft related values
    val aircraft: Aircraft
    /**
     * By default this emits a single empty list and completes, so subscribers see no accessories
     * rather than waiting forever.
     */
    val accessoryNames: Observable<List<String>> get() = Observable.just(emptyList())
    val connectionState: Observable<ConnectionState>

    // System display values
    fun createOverlayFragment(): Fragment?
    val type: Observable<DeviceType>
    /**
     * Declared as `out Collection`, so an implementation may emit a List, a Set or any other
     * collection subtype.
     */
    val pillButtons: Observable<out Collection<PillButton>>
    val settingTabs: Observable<out Collection<SettingTab>>
    val priority: Int
    val isArSupported: Boolean
    val isTelemetryEnabled: Boolean

    // System managers/recorders
    val flightLogManager: FlightLogManager<out FlightLog>

}
