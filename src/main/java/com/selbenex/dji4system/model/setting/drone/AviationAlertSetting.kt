/*
 * Caches the aviation alert level from the system defaults stream and offers it as a selectable
 * setting node. The subscription made at construction feeds update, which stores each new level
 * and asks the aircraft system to re-emit settings. Choices made in the node go back to the same
 * stored property through apply.
 */
package com.selbenex.dji4system.model.setting.drone

import com.selbenex.dji4system.common.DpsComponent
import com.selbenex.dji4system.model.aircraft.DpsAircraftSystem
import com.selbenex.pilotkit.model.koin.get
import com.selbenex.pilotkit.model.setting.type.ParentSettingNode
import com.selbenex.pilotkit.model.setting.type.Setting
import com.selbenex.pilotkit.model.setting.type.SettingNode
import com.selbenex.pilotkit.model.storage.AviationAlertLevel
import com.selbenex.pilotkit.storage.SystemDefault

internal class AviationAlertSetting : DpsComponent, Setting {

    private var current: AviationAlertLevel? = null

    /**
     * Subscribes as soon as the object is built; destroy must dispose it to stop updates.
     */
    private val rxDisposable = get<SystemDefault>().aviationAlertLevel
            .subscribe(this::update)

    override fun destroy() {
        rxDisposable.dispose()
    }

    /**
     * Returns null until the stream has delivered a first level, so no node exists before then.
     */
    override fun toSettingNode(isSelected: Boolean, parent: ParentSettingNode?): SettingNode? = current?.let { AviationAlertSelectSettingNode(isSelected, parent, it, ::apply) }

    private fun apply(value: AviationAlertLevel) {
        get<SystemDefault>().setAviationAlertLevel(value)
    }

    private fun update(value: AviationAlertLevel) {
        // Equal levels are ignored so repeated emissions do not re-emit the whole settings list.
        if (current == value) return

        current = value
        get<DpsAircraftSystem>().reemitSettings()
    }
}
