package com.selbenex.ixteto20system.model.setting

import com.selbenex.ixteto20system.common.Ixteto20Component
import com.selbenex.ixteto20system.manager.type.Ixteto20PerceptionManager
import com.selbenex.ixteto20system.ui.setting.BaseSettingFragment
import com.selbenex.pilotkit.R
import com.selbenex.pilotkit.model.setting.AvoidanceRangeSetting
import com.selbenex.pilotkit.model.setting.BaseParentSetting
import com.selbenex.pilotkit.model.setting.BaseRangeSetting
import com.selbenex.pilotkit.model.setting.BaseSelectSetting
import com.selbenex.pilotkit.model.setting.BaseToggleSetting
import com.selbenex.pilotkit.model.setting.SettingTabPriority
import com.selbenex.pilotkit.model.setting.tab.AbstractSettingTabHost
import com.selbenex.pilotkit.model.setting.type.Setting
import com.selbenex.pilotkit.model.ui.resource.LocalizedIconResource
import com.selbenex.pilotkit.model.ui.resource.type.Resource
import com.selbenex.pilotkit.storage.GlobalDefault

import org.koin.core.parameter.DefinitionParameters
import org.koin.core.parameter.parametersOf

class ObstacleSettingTabHost : AbstractSettingTabHost(), Ixteto20Component {

    override val id = "obstacle"

    /**
     * This tab's name is reused as the name of the obstacle_info entry in settings.
     */
    override val name = LocalizedIconResource(
        icon = R.drawable.ic_setting_obstacle,
        text = R.string.obstacle,
        concrete = true
    )

    /**
     * Tied to the enum's declaration order, so reordering SettingTabPriority changes this tab's
     * priority.
     */
    override val priority = SettingTabPriority.Obstacle.ordinal

    // Looked up anew on every access.
    private val perceptionManager: Ixteto20PerceptionManager
        get() = resolve()

    /**
     * Resolved per access like perceptionManager, so a scope change takes effect on the next read.
     */
    private val globalDefault: GlobalDefault
        get() = resolve()

    /**
     * Built anew on every read, so each default reflects the aircraft's state at that moment, and
     * each perceptionManager use inside triggers its own lookup. The obstacle_radar toggle reads
     * and writes GlobalDefault, not the perception manager. The landing toggle's title comes from
     * this module's R; every other string and icon comes from pilotkit's R.
     */
    override val initialSettings: List<Setting>
        get() = listOf(
            BaseParentSetting(
                id = "obstacle_info",
                name = name,
                icons = arrayOf<Resource>(
                    LocalizedIconResource(
                        icon = R.drawable.ic_setting_obstacle_full,
                        text = R.string.obstacle_full
                    ),
                    LocalizedIconResource(
                        icon = R.drawable.ic_setting_obstacle_partial,
                        text = R.string.obstacle_partial
                    ),
                    LocalizedIconResource(
                        icon = R.drawable.ic_setting_obstacle_none,
                        text = R.string.obstacle_none
                    )
                )
            ),
            BaseToggleSetting(
                host = this,
                id = "landing_protection",
                name = com.selbenex.ixteto20system.R.string.obstacle_landing,
                default = perceptionManager.isLandingProtectionEnabled,
                onValueChanged = perceptionManager::setLandingProtectionEnabled
            ),
            BaseSelectSetting(
                host = this,
                id = "obstacle_avoidance_type",
                name = R.string.obstacle_type,
                valueToStringRes = { it.resource },
                values = perceptionManager.supportedAvoidanceTypes,
                default = perceptionManager.avoidanceType,
                onValueChanged = perceptionManager::setAvoidanceType
            ),
            AvoidanceRangeSetting(
                host = this,
                id = "horizontal_brake",
                name = R.string.obstacle_horizontal_brake,
                range = perceptionManager.supportedHorizontalBrakeDistances,
                value = perceptionManager.horizontalBrakeDistance,
                onValueChanged = perceptionManager::setHorizontalBrakeDistance
            ),
            BaseRangeSetting(
                host = this,
                id = "horizontal_warning",
                name = R.string.obstacle_horizontal_warning,
                range = perceptionManager.supportedHorizontalWarningDistances,
                value = perceptionManager.horizontalWarningDistance,
                onValueChanged = perceptionManager::setHorizontalWarningDistance,
                unit = BaseRangeSetting.meters
            ),
            AvoidanceRangeSetting(
                host = this,
                id = "upward_brake",
                name = R.string.obstacle_upward_brake,
                range = perceptionManager.supportedUpwardBrakeDistances,
                value = perceptionManager.upwardBrakeDistance,
                onValueChanged = perceptionManager::setUpwardBrakeDistance
            ),
            BaseRangeSetting(
                host = this,
                id = "upward_warning",
                name = R.string.obstacle_upward_warning,
                range = perceptionManager.supportedUpwardWarningDistances,
                value = perceptionManager.upwardWarningDistance,
                onValueChanged = perceptionManager::setUpwardWarningDistance,
                unit = BaseRangeSetting.meters
            ),
            AvoidanceRangeSetting(
                host = this,
                id = "downward_brake",
                name = R.string.obstacle_downward_brake,
                range = perceptionManager.supportedDownwardBrakeDistances,
                value = perceptionManager.downwardBrakeDistance,
                onValueChanged = perceptionManager::setDownwardBrakeDistance
            ),
            BaseRangeSetting(
                host = this,
                id = "downward_warning",
                name = R.string.obstacle_downward_warning,
                range = perceptionManager.supportedDownwardWarningDistances,
                value = perceptionManager.downwardWarningDistance,
                onValueChanged = perceptionManager::setDownwardWarningDistance,
                unit = BaseRangeSetting.meters
            ),
            BaseToggleSetting(
                host = this,
                id = "obstacle_radar",
                name = R.string.obstacle_radar,
                onValueChanged = globalDefault::setObstacleRadarEnabled,
                default = globalDefault.obstacleRadarEnabled
            )
        )

    override fun createSettingFragment(): BaseSettingFragment {
        // Passes this tab's priority as the fragment definition's parameter; the Koin definition
        // must accept it.
        return resolve { parametersOf(priority) }
    }

    // Resolves from the current drone scope, falling back to the root scope.
    private inline fun <reified T : Any> resolve(noinline parameters: (() -> DefinitionParameters)? = null): T {
        // The root scope is used only when the holder currently has no scope. A held scope that
        // lacks T is not retried against the root.
        return scopeHolder.scope.get()?.get<T>(T::class, null, parameters)
            ?: getKoin().rootScope.get<T>(T::class, null, parameters)
    }
}
