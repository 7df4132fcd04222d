/*
 * Aircraft system contract that also hosts settings, exposing its aircraft, an optional flight log
 * manager, and id-keyed pill buttons and setting tabs that can be added or removed at runtime.
 */
package com.selbenex.dji4system.model.aircraft

import com.selbenex.dji4system.manager.type.DpsFlightLogManager
import com.selbenex.pilotkit.model.aircraft.AircraftSystem
import com.selbenex.pilotkit.model.setting.host.SettingHost
import com.selbenex.pilotkit.model.setting.tab.SettingTab
import com.selbenex.pilotkit.model.ui.pill.PillButton

interface DpsAircraftSystem : AircraftSystem, SettingHost {

    override val aircraft: DpsAircraft
    override val flightLogManager: DpsFlightLogManager

    fun addPillButton(id: String, button: PillButton)
    fun removePillButton(id: String)

    fun addSettingTab(tab: SettingTab)
    fun removeSettingTab(tab: SettingTab)
}
