/*
 * Defines the battery tab of the settings UI, with a fixed id, an icon-and-label name and a rank
 * taken from SettingTabPriority. Its settings are two percent-formatted range settings for the
 * critical and low thresholds. Each one reads its allowed range and current value from the battery
 * manager and writes back through that manager's setter. Because initialSettings is a getter,
 * every access builds new settings and looks up the manager again. The manager and the fragment
 * are taken from the scope in scopeHolder when one is present, otherwise from the Koin root scope.
 */
package com.selbenex.ixteto15system.model.setting

import com.selbenex.ixteto15system.common.Ixteto15Component
import com.selbenex.ixteto15system.manager.type.Ixteto15BatteryManager
import com.selbenex.ixteto15system.ui.setting.BaseSettingFragment
import com.selbenex.pilotkit.R
import com.selbenex.pilotkit.model.setting.BaseRangeSetting
import com.selbenex.pilotkit.model.setting.SettingTabPriority
import com.selbenex.pilotkit.model.setting.tab.AbstractSettingTabHost
import com.selbenex.pilotkit.model.setting.type.Setting
import com.selbenex.pilotkit.model.ui.resource.LocalizedIconResource
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.parameter.parametersOf

/**
 * Battery setting tab. It represents the [SettingTab] of the UI
 * which contains all the settings related to the battery.
 */
class BatterySettingTabHost :
    AbstractSettingTabHost(),
    Ixteto15Component
{
    // The id is a fixed string, whereas accessory tabs take their id from the accessory.
    override val id: String =
        "battery"

    // Pairs the battery icon with the drone label string rather than a battery-specific one.
    override val name: LocalizedIconResource =
        LocalizedIconResource(R.drawable.ic_setting_battery, R.string.drone, true)

    // The rank is the Battery entry's position in the SettingTabPriority enum, so reordering that
    // enum changes this tab's place.
    override val priority: Int =
        SettingTabPriority.Battery.ordinal

    // Each manager lookup resolves from the current drone scope first, falling back to the root scope.
    override val initialSettings: List<Setting>
        get() = listOf(
            BaseRangeSetting(
                host = this,
                id = "battery_critical",
                nameId = R.string.battery_critical,
                getSupportedValues = (scopeHolder.scope.get()?.get<Ixteto15BatteryManager>()
                    ?: getKoin().rootScope.get<Ixteto15BatteryManager>()).thresholdCriticalRange,
                getValue = (scopeHolder.scope.get()?.get<Ixteto15BatteryManager>()
                    ?: getKoin().rootScope.get<Ixteto15BatteryManager>()).thresholdCritical,
                setValue = (scopeHolder.scope.get()?.get<Ixteto15BatteryManager>()
                    ?: getKoin().rootScope.get<Ixteto15BatteryManager>())::setThresholdCritical,
                getText = BaseRangeSetting.percent
            ),
            BaseRangeSetting(
                host = this,
                id = "battery_low",
                nameId = R.string.battery_low,
                getSupportedValues = (scopeHolder.scope.get()?.get<Ixteto15BatteryManager>()
                    ?: getKoin().rootScope.get<Ixteto15BatteryManager>()).thresholdLowRange,
                getValue = (scopeHolder.scope.get()?.get<Ixteto15BatteryManager>()
                    ?: getKoin().rootScope.get<Ixteto15BatteryManager>()).thresholdLow,
                setValue = (scopeHolder.scope.get()?.get<Ixteto15BatteryManager>()
                    ?: getKoin().rootScope.get<Ixteto15BatteryManager>())::setThresholdLow,
                getText = BaseRangeSetting.percent
            )
        )


    override fun createSettingFragment(): BaseSettingFragment {
        // Koin calls this lambda when it resolves the fragment, so the parameter set is built only
        // then, and both lookups below receive the same priority.
        val parameters: () -> DefinitionParameters = { parametersOf(priority) }
        // If scopeHolder holds no scope, the safe call yields null and the root scope creates the
        // fragment instead.
        return scopeHolder.scope.get()?.get<BaseSettingFragment>(parameters = parameters)
            ?: getKoin().rootScope.get(parameters = parameters)
    }
}
