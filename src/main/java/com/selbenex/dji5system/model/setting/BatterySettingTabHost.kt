/*
 * Builds the drone battery settings tab as a tab host with three settings: the critical and low
 * thresholds as percentage ranges, and the smart_rth toggle. All three read and write their values
 * through Dji5BatteryManager. The base class picks up the list through the initialSettings hook,
 * and the fragment is resolved through Koin with this tab's priority.
 */
package com.selbenex.dji5system.model.setting

import com.selbenex.pilotkit.model.koin.get
import com.selbenex.dji5system.common.Dji5Component
import com.selbenex.dji5system.manager.type.Dji5BatteryManager
import com.selbenex.dji5system.ui.setting.BaseSettingFragment
import com.selbenex.pilotkit.R
import com.selbenex.pilotkit.model.setting.BaseRangeSetting
import com.selbenex.pilotkit.model.setting.BaseToggleSetting
import com.selbenex.pilotkit.model.setting.SettingTabPriority
import com.selbenex.pilotkit.model.setting.tab.AbstractSettingTabHost
import com.selbenex.pilotkit.model.setting.type.Setting
import com.selbenex.pilotkit.model.ui.resource.LocalizedIconResource
import org.koin.core.parameter.parametersOf

class BatterySettingTabHost : AbstractSettingTabHost(), Dji5Component {
    override val id = "battery"
    override val name = LocalizedIconResource(R.drawable.ic_setting_battery, R.string.drone, true)
    override val priority: Int = SettingTabPriority.Battery.ordinal

    /**
     * The fragment gets the numeric priority, not this host, as its only Koin parameter.
     */
    override fun createSettingFragment(): BaseSettingFragment = get {
        parametersOf(priority)
    }

    /**
     * This is a getter, so each read builds new setting objects and looks up Dji5BatteryManager
     * once per argument. Each setting names this host and takes its supported values, current
     * value and setter straight from the manager, with percent formatting for both thresholds.
     */
    override val initialSettings: List<Setting> get() = listOf(
        BaseRangeSetting(
            host = this,
            id = "battery_critical",
            nameId = R.string.battery_critical,
            getSupportedValues = get<Dji5BatteryManager>().thresholdCriticalRange,
            getValue = get<Dji5BatteryManager>().thresholdCritical,
            setValue = get<Dji5BatteryManager>()::setThresholdCritical,
            getText = BaseRangeSetting.percent
        ),
        BaseRangeSetting(
            host = this,
            id = "battery_low",
            nameId = R.string.battery_low,
            getSupportedValues = get<Dji5BatteryManager>().thresholdLowRange,
            getValue = get<Dji5BatteryManager>().thresholdLow,
            setValue = get<Dji5BatteryManager>()::setThresholdLow,
            getText = BaseRangeSetting.percent
        ),
        BaseToggleSetting(
            host = this,
            id = "smart_rth",
            nameId = R.string.battery_rth,
            getValue = get<Dji5BatteryManager>().isSmartRth,
            setValue = get<Dji5BatteryManager>()::setSmartRth
        )
    )
}
