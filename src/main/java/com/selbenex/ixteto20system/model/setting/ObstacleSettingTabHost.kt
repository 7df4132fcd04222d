/*
 * Defines the obstacle tab of the settings screen: its identity, icon and sort priority, the
 * settings list it shows, and the fragment that displays it. The settings read and write their
 * values through a perception manager, except the radar toggle, which uses global defaults. Every
 * dependency, the fragment included, goes through one private resolve helper that tries the drone
 * scope before the root scope. Because the list is rebuilt on each read, each build binds to
 * whatever instances are current at that moment.
 */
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

/**
 * Gets Koin access and the scope holder from its Ixteto20Component parent, which resolve relies
 * on.
 */
class ObstacleSettingTabHost : AbstractSettingTabHost(), Ixteto20Component {

    override val id = "obstacle"

    /**
     * Marked icon-only; the same resource also serves as the name of the first, informational
     * setting in the list.
     */
    override val name = LocalizedIconResource(
        drawableId = R.drawable.ic_setting_obstacle,
        stringId = R.string.obstacle,
        iconOnly = true
    )

    /**
     * Comes from the enum's declaration order, so reordering SettingTabPriority moves this tab;
     * the same number is passed to the fragment.
     */
    override val priority = SettingTabPriority.Obstacle.ordinal

    // Looked up anew on every access.
    private val perceptionManager: Ixteto20PerceptionManager
        get() = resolve()

    /**
     * Resolved the same way as the perception manager, and backs only the obstacle radar toggle.
     */
    private val globalDefault: GlobalDefault
        get() = resolve()

    /**
     * Being a getter, every read builds new setting objects. Each mention of perceptionManager
     * runs resolve again, so one build makes 23 lookups for it and 2 for globalDefault. A bound
     * reference such as perceptionManager::setAvoidanceType fixes its receiver when the list is
     * built, not when the setter is called. The first entry is a parent with three icon resources,
     * spread into a vararg. The three brake distances use AvoidanceRangeSetting. The three warning
     * distances use BaseRangeSetting formatted with meters, so the two kinds can present their
     * values differently.
     */
    override val initialSettings: List<Setting>
        get() = listOf(
            BaseParentSetting(
                id = "obstacle_info",
                name = name,
                resources = *arrayOf<Resource>(
                    LocalizedIconResource(
                        drawableId = R.drawable.ic_setting_obstacle_full,
                        stringId = R.string.obstacle_full
                    ),
                    LocalizedIconResource(
                        drawableId = R.drawable.ic_setting_obstacle_partial,
                        stringId = R.string.obstacle_partial
                    ),
                    LocalizedIconResource(
                        drawableId = R.drawable.ic_setting_obstacle_none,
                        stringId = R.string.obstacle_none
                    )
                )
            ),
            BaseToggleSetting(
                host = this,
                id = "landing_protection",
                nameId = com.selbenex.ixteto20system.R.string.obstacle_landing,
                getValue = perceptionManager.isLandingProtectionEnabled,
                setValue = perceptionManager::setLandingProtectionEnabled
            ),
            BaseSelectSetting(
                host = this,
                id = "obstacle_avoidance_type",
                nameId = R.string.obstacle_type,
                getResource = { resource },
                getSupportedValues = perceptionManager.supportedAvoidanceTypes,
                getValue = perceptionManager.avoidanceType,
                setValue = perceptionManager::setAvoidanceType
            ),
            AvoidanceRangeSetting(
                host = this,
                id = "horizontal_brake",
                nameId = R.string.obstacle_horizontal_brake,
                getSupportedValues = perceptionManager.supportedHorizontalBrakeDistances,
                getValue = perceptionManager.horizontalBrakeDistance,
                setValue = perceptionManager::setHorizontalBrakeDistance
            ),
            BaseRangeSetting(
                host = this,
                id = "horizontal_warning",
                nameId = R.string.obstacle_horizontal_warning,
                getSupportedValues = perceptionManager.supportedHorizontalWarningDistances,
                getValue = perceptionManager.horizontalWarningDistance,
                setValue = perceptionManager::setHorizontalWarningDistance,
                getText = BaseRangeSetting.meters
            ),
            AvoidanceRangeSetting(
                host = this,
                id = "upward_brake",
                nameId = R.string.obstacle_upward_brake,
                getSupportedValues = perceptionManager.supportedUpwardBrakeDistances,
                getValue = perceptionManager.upwardBrakeDistance,
                setValue = perceptionManager::setUpwardBrakeDistance
            ),
            BaseRangeSetting(
                host = this,
                id = "upward_warning",
                nameId = R.string.obstacle_upward_warning,
                getSupportedValues = perceptionManager.supportedUpwardWarningDistances,
                getValue = perceptionManager.upwardWarningDistance,
                setValue = perceptionManager::setUpwardWarningDistance,
                getText = BaseRangeSetting.meters
            ),
            AvoidanceRangeSetting(
                host = this,
                id = "downward_brake",
                nameId = R.string.obstacle_downward_brake,
                getSupportedValues = perceptionManager.supportedDownwardBrakeDistances,
                getValue = perceptionManager.downwardBrakeDistance,
                setValue = perceptionManager::setDownwardBrakeDistance
            ),
            BaseRangeSetting(
                host = this,
                id = "downward_warning",
                nameId = R.string.obstacle_downward_warning,
                getSupportedValues = perceptionManager.supportedDownwardWarningDistances,
                getValue = perceptionManager.downwardWarningDistance,
                setValue = perceptionManager::setDownwardWarningDistance,
                getText = BaseRangeSetting.meters
            ),
            BaseToggleSetting(
                host = this,
                id = "obstacle_radar",
                nameId = R.string.obstacle_radar,
                setValue = globalDefault::setObstacleRadarEnabled,
                getValue = globalDefault.obstacleRadarEnabled
            )
        )

    /**
     * Asks the container for the fragment instead of constructing it, so the binding for
     * BaseSettingFragment decides the concrete type.
     */
    override fun createSettingFragment(): BaseSettingFragment {
        // The lambda is evaluated lazily by Koin and gives this tab's priority to the fragment's
        // definition as its only parameter.
        return resolve { parametersOf(priority) }
    }

    // Resolves from the current drone scope, falling back to the root scope.
    private inline fun <reified T : Any> resolve(noinline parameters: (() -> DefinitionParameters)? = null): T {
        // Koin's scope get returns a non-null T, so the root scope is used only when no current
        // scope is held. A definition missing from a present scope is not retried at the root, and
        // the failing lookup propagates.
        return scopeHolder.scope.get()?.get<T>(T::class, null, parameters)
            ?: getKoin().rootScope.get<T>(T::class, null, parameters)
    }
}
