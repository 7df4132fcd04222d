/*
 * Obstacle radar toggle whose value lives in GlobalDefault storage rather than on the aircraft.
 * apply writes to storage. The storage stream, subscribed at construction, feeds update, which
 * stores the value and asks the aircraft system to re-emit its settings. destroy ends that
 * subscription.
 */
package com.selbenex.dji4system.model.setting.obstacle

import com.selbenex.dji4system.common.DpsComponent
import com.selbenex.dji4system.model.aircraft.DpsAircraftSystem
import com.selbenex.pilotkit.model.setting.type.ParentSettingNode
import com.selbenex.pilotkit.model.setting.type.Setting
import com.selbenex.pilotkit.model.setting.type.SettingNode
import com.selbenex.pilotkit.storage.GlobalDefault

class ObstacleRadarSetting : DpsComponent, Setting {

    private var isEnabled = false

    // Resolved from the current scope if there is one, otherwise from the root scope
    private val rxDisposable =
            (scopeHolder.scope.get()?.get<GlobalDefault>()
                    ?: getKoin().rootScope.get<GlobalDefault>()).obstacleRadarEnabled.subscribe {
                update(it)
            }

    override fun destroy() {
        rxDisposable.dispose()
    }

    override fun toSettingNode(isSelected: Boolean, parent: ParentSettingNode?): SettingNode =
            ObstacleRadarSettingNode(isSelected, isEnabled) { apply(it) }

    /**
     * isEnabled is not changed here, and nodes see the new value only after the storage stream
     * emits it.
     */
    internal fun apply(value: Boolean) {
        val globalDefault = scopeHolder.scope.get()?.get<GlobalDefault>()
                ?: getKoin().rootScope.get<GlobalDefault>()
        globalDefault.setObstacleRadarEnabled(value)
    }

    private fun update(value: Boolean) {
        // Only transitions cause a re-emit. For example, emissions true, true, false give two
        // re-emits, and a first emission of false gives none.
        if (isEnabled == value) { return }

        isEnabled = value

        val aircraftSystem = scopeHolder.scope.get()?.get<DpsAircraftSystem>()
                ?: getKoin().rootScope.get<DpsAircraftSystem>()
        aircraftSystem.reemitSettings()
    }
}
