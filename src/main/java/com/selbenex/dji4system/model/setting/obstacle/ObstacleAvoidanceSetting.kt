/*
 * Offers the obstacle assistant's avoidance switch as a toggle. The state is read once at
 * construction and kept locally, and after that it changes only through apply. apply sets the
 * local flag and asks the aircraft system to re-emit its settings. Until the first read completes,
 * nodes report the feature as off.
 */
package com.selbenex.dji4system.model.setting.obstacle

import com.selbenex.dji4system.common.DpsComponent
import com.selbenex.dji4system.model.aircraft.DpsAircraftSystem
import com.selbenex.dji4system.model.flightcontroller.assistant.type.ObstacleAssistant
import com.selbenex.pilotkit.common.extension.execute
import com.selbenex.pilotkit.model.setting.type.ParentSettingNode
import com.selbenex.pilotkit.model.setting.type.Setting
import com.selbenex.pilotkit.model.setting.type.SettingNode

class ObstacleAvoidanceSetting(
        private val obstacleAssistant: ObstacleAssistant
) : DpsComponent, Setting {

    private var isEnabled = false

    init {
        obstacleAssistant.obstacleAvoidanceEnabled.execute {
            isEnabled = it

            // Resolved from the current scope if there is one, otherwise from the root scope
            val aircraftSystem = scopeHolder.scope.get()?.get<DpsAircraftSystem>()
                    ?: getKoin().rootScope.get<DpsAircraftSystem>()
            aircraftSystem.reemitSettings()
        }
    }

    override fun toSettingNode(isSelected: Boolean, parent: ParentSettingNode?): SettingNode =
            ObstacleAvoidanceSettingNode(isSelected, isEnabled) { apply(it) }

    internal fun apply(value: Boolean) {
        // The flag and the re-emit sit inside the execute callback rather than before the write,
        // so the displayed state follows the write's outcome and not the request.
        obstacleAssistant.setObstacleAvoidanceEnabled(value).execute {
            isEnabled = value

            // Resolved from the current scope if there is one, otherwise from the root scope
            val aircraftSystem = scopeHolder.scope.get()?.get<DpsAircraftSystem>()
                    ?: getKoin().rootScope.get<DpsAircraftSystem>()
            aircraftSystem.reemitSettings()
        }
    }
}
