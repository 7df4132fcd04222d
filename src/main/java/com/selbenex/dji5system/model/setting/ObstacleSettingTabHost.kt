/*
 * Builds the obstacle-avoidance settings tab and keeps its list in step with the aircraft's
 * perception info. Each setting reads its current and supported values from the perception
 * manager's info stream and writes changes back through the manager's setters. A subscription made
 * at construction turns each snapshot into availability flags. When the flags change, it destroys
 * the current settings and pushes a freshly built list. Dependencies come from the holder's scope
 * when one is present, else from the Koin root scope, and destroy must be called to end the
 * subscription.
 */
package com.selbenex.dji5system.model.setting

import com.selbenex.dji5system.common.Dji5Component
import com.selbenex.dji5system.common.extension.isMini3
import com.selbenex.dji5system.manager.type.Dji5PerceptionManager
import com.selbenex.dji5system.ui.setting.BaseSettingFragment
import com.selbenex.pilotkit.R
import com.selbenex.pilotkit.common.Optional
import com.selbenex.pilotkit.model.aircraft.AvoidanceType
import com.selbenex.pilotkit.model.setting.BaseParentSetting
import com.selbenex.pilotkit.model.setting.BaseRangeSetting
import com.selbenex.pilotkit.model.setting.BaseSelectSetting
import com.selbenex.pilotkit.model.setting.BaseToggleSetting
import com.selbenex.pilotkit.model.setting.SettingTabPriority
import com.selbenex.pilotkit.model.setting.tab.AbstractSettingTabHost
import com.selbenex.pilotkit.model.setting.type.Setting
import com.selbenex.pilotkit.model.ui.resource.LocalizedIconResource
import com.selbenex.pilotkit.model.ui.resource.LocalizedResource
import com.selbenex.pilotkit.storage.GlobalDefault
import dji.sdk.keyvalue.value.product.ProductType
import org.koin.core.parameter.parametersOf

/**
 * productType is read only for radar availability: the radar toggle appears only when
 * productType.isMini3 is false.
 */
internal class ObstacleSettingTabHost(private val productType: ProductType) :
    AbstractSettingTabHost(), Dji5Component {

    override val id = "obstacle"

    /**
     * The tab shows only this icon, and the same resource is reused as the name of the
     * obstacle_info parent setting.
     */
    override val name = LocalizedIconResource(
        drawableId = R.drawable.ic_setting_obstacle,
        stringId = R.string.obstacle,
        iconOnly = true,
    )

    /**
     * Tied to the enum's ordinal, so reordering SettingTabPriority changes this value and the
     * parameter handed to the fragment.
     */
    override val priority = SettingTabPriority.Obstacle.ordinal

    // Resolved from the current scope first, falling back to the root scope
    override fun createSettingFragment(): BaseSettingFragment {
        // A lambda, so Koin builds the parameter list only when it resolves the fragment; the
        // tab's priority is the single parameter.
        val parameters = { parametersOf(priority) }
        return scopeHolder.scope.get()?.get<BaseSettingFragment>(parameters = parameters)
            ?: getKoin().rootScope.get(parameters = parameters)
    }

    /**
     * Kotlin runs property initializers in declaration order, so this and availableSettings must
     * stay above disposable, whose callback reads both if the stream emits while subscribing.
     */
    private val perceptionManager: Dji5PerceptionManager =
        scopeHolder.scope.get()?.get<Dji5PerceptionManager>() ?: getKoin().rootScope.get()
    /**
     * All flags start false, so a settings list built before the first info emission leaves out
     * the optional toggles until that emission rebuilds it.
     */
    private var availableSettings = AvailableSettings()
    /**
     * Subscribes once at construction. Each changed snapshot rebuilds the settings list, destroying
     * the settings it replaces.
     */
    private val disposable = perceptionManager.info
        .map { AvailableSettings(it.isVisionPositioningEnabled != null, it.isPrecisionLandingEnabled != null, !productType.isMini3) }
        .distinctUntilChanged()
        .subscribe {
            // Stored before the rebuild because the initialSettings getter reads these flags.
            availableSettings = it
            // Old settings are destroyed before being replaced; when settings holds no value yet,
            // nothing is destroyed.
            settings.value?.forEach { setting -> setting.destroy() }
            settings.accept(initialSettings)
        }

    override fun destroy() {
        super.destroy()
        // Once disposed, no later info emission rebuilds or destroys settings.
        disposable.dispose()
    }

    /**
     * A getter, so each read creates new setting objects from the flags current at that moment.
     * The order is header, type selector, optional vision and precision toggles, horizontal,
     * upward and downward groups, then optional radar. With all flags true it yields
     * 1+1+1+1+3+3+3+1 = 14 entries; with all false it yields 11.
     */
    override val initialSettings: List<Setting>
        get() = buildList {
            // The parent entry carries three icon resources, for full, partial and no coverage,
            // alongside the tab's own name.
            add(
                BaseParentSetting(
                    id = "obstacle_info",
                    name = name,
                    resources = *arrayOf(
                        LocalizedIconResource(
                            drawableId = R.drawable.ic_setting_obstacle_full,
                            stringId = R.string.obstacle_full,
                        ),
                        LocalizedIconResource(
                            drawableId = R.drawable.ic_setting_obstacle_partial,
                            stringId = R.string.obstacle_partial,
                        ),
                        LocalizedIconResource(
                            drawableId = R.drawable.ic_setting_obstacle_none,
                            stringId = R.string.obstacle_none,
                        ),
                    ),
                )
            )

            // Always present. Its choices and current value both come from the info's avoidance
            // data, and a selection is forwarded to setAvoidanceType.
            add(
                BaseSelectSetting(
                    host = this@ObstacleSettingTabHost,
                    id = "obstacle_avoidance_type",
                    nameId = R.string.obstacle_type,
                    getResource = { resource },
                    getSupportedValues = perceptionManager.info.map { it.avoidance.supported },
                    getValue = perceptionManager.info.map { it.avoidance.type },
                    setValue = perceptionManager::setAvoidanceType,
                )
            )

            // Present only when the last snapshot reported a non-null vision positioning state.
            // The value is wrapped in Optional so that a later null can still pass through the
            // stream.
            if (availableSettings.isVisionPositioningAvailable) {
                add(
                    BaseToggleSetting(
                        host = this@ObstacleSettingTabHost,
                        id = "vision_positioning",
                        name = LocalizedResource(com.selbenex.dji5system.R.string.obstacle_vision),
                        getValue = perceptionManager.info.map { Optional(it.isVisionPositioningEnabled) },
                        setValue = perceptionManager::setVisionPositioningEnabled,
                    )
                )
            }

            // Same rule as vision positioning, keyed on whether the precision landing state was
            // non-null.
            if (availableSettings.isPrecisionLandingAvailable) {
                add(
                    BaseToggleSetting(
                        host = this@ObstacleSettingTabHost,
                        id = "precision_landing",
                        name = LocalizedResource(com.selbenex.dji5system.R.string.obstacle_precision),
                        getValue = perceptionManager.info.map { Optional(it.isPrecisionLandingEnabled) },
                        setValue = perceptionManager::setPrecisionLandingEnabled,
                    )
                )
            }

            // The three axis groups always follow the optional toggles in this fixed order, each
            // adding three entries.
            addAll(getHorizontalSettings())
            addAll(getUpwardSettings())
            addAll(getDownwardSettings())

            // Unlike the other settings, radar is stored in GlobalDefault and not in the
            // perception manager. GlobalDefault is resolved with the same scope fallback each time
            // the list is built.
            if (availableSettings.isRadarAvailable) {
                add(
                    BaseToggleSetting(
                        host = this@ObstacleSettingTabHost,
                        id = "obstacle_radar",
                        nameId = R.string.obstacle_radar,
                        setValue = (scopeHolder.scope.get()?.get<GlobalDefault>()
                            ?: getKoin().rootScope.get<GlobalDefault>())::setObstacleRadarEnabled,
                        getValue = (scopeHolder.scope.get()?.get<GlobalDefault>()
                            ?: getKoin().rootScope.get<GlobalDefault>()).obstacleRadarEnabled,
                    )
                )
            }
        }

    /**
     * Each axis group holds an enable toggle plus brake and warning range settings. Each range
     * takes its allowed values from the info's supported data, wraps its distance in Optional, and
     * formats text with BaseRangeSetting.meters.
     */
    private fun getHorizontalSettings(): List<Setting> = listOf(
        BaseToggleSetting(
            host = this,
            id = "horizontal_avoidance",
            name = LocalizedResource(R.string.obstacle_horizontal),
            getValue = perceptionManager.info.map { Optional(it.horizontal.isEnabled) },
            setValue = perceptionManager::setHorizontalAvoidanceEnabled,
        ),
        BaseRangeSetting(
            host = this,
            id = "horizontal_brake",
            name = LocalizedResource(R.string.obstacle_horizontal_brake),
            getSupportedValues = perceptionManager.info.map { it.horizontal.brake.supported },
            getValue = perceptionManager.info.map { Optional(it.horizontal.brake.distance) },
            setValue = perceptionManager::setHorizontalBrakeDistance,
            getText = BaseRangeSetting.meters,
        ),
        BaseRangeSetting(
            host = this,
            id = "horizontal_warning",
            name = LocalizedResource(R.string.obstacle_horizontal_warning),
            getSupportedValues = perceptionManager.info.map { it.horizontal.warning.supported },
            getValue = perceptionManager.info.map { Optional(it.horizontal.warning.distance) },
            setValue = perceptionManager::setHorizontalWarningDistance,
            getText = BaseRangeSetting.meters,
        ),
    )

    /**
     * Mirrors the horizontal group, reading the upward fields and calling the upward setters.
     */
    private fun getUpwardSettings(): List<Setting> = listOf(
        BaseToggleSetting(
            host = this,
            id = "upward_avoidance",
            name = LocalizedResource(R.string.obstacle_upward),
            getValue = perceptionManager.info.map { Optional(it.upward.isEnabled) },
            setValue = perceptionManager::setUpwardAvoidanceEnabled,
        ),
        BaseRangeSetting(
            host = this,
            id = "upward_brake",
            name = LocalizedResource(R.string.obstacle_upward_brake),
            getSupportedValues = perceptionManager.info.map { it.upward.brake.supported },
            getValue = perceptionManager.info.map { Optional(it.upward.brake.distance) },
            setValue = perceptionManager::setUpwardBrakeDistance,
            getText = BaseRangeSetting.meters,
        ),
        BaseRangeSetting(
            host = this,
            id = "upward_warning",
            name = LocalizedResource(R.string.obstacle_upward_warning),
            getSupportedValues = perceptionManager.info.map { it.upward.warning.supported },
            getValue = perceptionManager.info.map { Optional(it.upward.warning.distance) },
            setValue = perceptionManager::setUpwardWarningDistance,
            getText = BaseRangeSetting.meters,
        ),
    )

    /**
     * Mirrors the horizontal group, reading the downward fields and calling the downward setters.
     */
    private fun getDownwardSettings(): List<Setting> = listOf(
        BaseToggleSetting(
            host = this,
            id = "downward_avoidance",
            name = LocalizedResource(R.string.obstacle_downward),
            getValue = perceptionManager.info.map { Optional(it.downward.isEnabled) },
            setValue = perceptionManager::setDownwardAvoidanceEnabled,
        ),
        BaseRangeSetting(
            host = this,
            id = "downward_brake",
            name = LocalizedResource(R.string.obstacle_downward_brake),
            getSupportedValues = perceptionManager.info.map { it.downward.brake.supported },
            getValue = perceptionManager.info.map { Optional(it.downward.brake.distance) },
            setValue = perceptionManager::setDownwardBrakeDistance,
            getText = BaseRangeSetting.meters,
        ),
        BaseRangeSetting(
            host = this,
            id = "downward_warning",
            name = LocalizedResource(R.string.obstacle_downward_warning),
            getSupportedValues = perceptionManager.info.map { it.downward.warning.supported },
            getValue = perceptionManager.info.map { Optional(it.downward.warning.distance) },
            setValue = perceptionManager::setDownwardWarningDistance,
            getText = BaseRangeSetting.meters,
        ),
    )

    /**
     * As a data class it gets value equality, which lets distinctUntilChanged skip rebuilds when a
     * snapshot yields the same three flags.
     */
    private data class AvailableSettings(
        val isVisionPositioningAvailable: Boolean = false,
        val isPrecisionLandingAvailable: Boolean = false,
        val isRadarAvailable: Boolean = false,
    )
}
