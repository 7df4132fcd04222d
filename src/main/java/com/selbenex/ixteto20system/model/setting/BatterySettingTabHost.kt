package com.selbenex.ixteto20system.model.setting

import com.selbenex.ixteto20system.common.Ixteto20Component
import com.selbenex.ixteto20system.manager.type.Ixteto20BatteryManager
import com.selbenex.ixteto20system.ui.setting.BaseSettingFragment
import com.selbenex.pilotkit.R
import com.selbenex.pilotkit.model.setting.BaseRangeSetting
import com.selbenex.pilotkit.model.setting.BaseToggleSetting
import com.selbenex.pilotkit.model.setting.SettingTabPriority
import com.selbenex.pilotkit.model.setting.tab.AbstractSettingTabHost
import com.selbenex.pilotkit.model.ui.resource.LocalizedIconResource
import org.koin.core.parameter.parametersOf

class BatterySettingTabHost
  : AbstractSettingTabHost(), Ixteto20Component {

  override val id = "battery"

  override val name = LocalizedIconResource(resource = R.drawable.ic_setting_battery, localized = R.string.drone, monochrome = true)

  // Ordinal of SettingTabPriority.Battery, so reordering that enum's constants changes this tab's
  // priority.
  override val priority = SettingTabPriority.Battery.ordinal

  // The fragment is resolved through Koin with this tab's priority as its parameter.
  override fun createSettingFragment() : BaseSettingFragment = get(parameters = { parametersOf(this.priority) })

  // Both thresholds and the hot-swap toggle read and write through the Ixteto20BatteryManager from
  // Koin; the percent unit applies only to the two threshold ranges.
  override fun getSettings() = listOf(
    BaseRangeSetting(host = this, id = "battery_critical", name = R.string.battery_critical, value = get<Ixteto20BatteryManager>().thresholdCriticalRange, current = get<Ixteto20BatteryManager>().thresholdCritical, current_setter = get<Ixteto20BatteryManager>()::setThresholdCritical, unit = BaseRangeSetting.percent),
    BaseRangeSetting(host = this, id = "battery_low", name = R.string.battery_low, value = get<Ixteto20BatteryManager>().thresholdLowRange, current = get<Ixteto20BatteryManager>().thresholdLow, current_setter = get<Ixteto20BatteryManager>()::setThresholdLow, unit = BaseRangeSetting.percent),
    BaseToggleSetting(host = this, id = "battery_swap", name = com.selbenex.ixteto20system.R.string.battery_swap, value = get<Ixteto20BatteryManager>().hotSwapEnabled, current_setter = get<Ixteto20BatteryManager>()::setHotSwapEnabled),
  )

}
