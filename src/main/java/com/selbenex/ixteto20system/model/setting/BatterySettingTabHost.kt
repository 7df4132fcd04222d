/*
 * Builds the battery tab of the settings screen: a tab host that gives its id, icon label,
 * ordering priority and a fragment from Koin, plus a list of setting rows. Each row reads its
 * current value from the Ixteto20BatteryManager that Koin supplies and writes changes back through
 * that manager's setter methods. initialSettings is a getter, so each read builds new setting
 * objects and looks the manager up again.
 */
package com.selbenex.ixteto20system.model.setting

import com.selbenex.pilotkit.model.koin.get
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

  override val name = LocalizedIconResource(drawableId = R.drawable.ic_setting_battery, stringId = R.string.drone, iconOnly = true)

  // The tab's position comes from the declaration order of SettingTabPriority, so reordering that
  // enum moves this tab.
  override val priority = SettingTabPriority.Battery.ordinal

  // Resolves the fragment from Koin, passing this tab's priority as the only parameter, so the
  // Koin definition must accept that Int.
  override fun createSettingFragment() : BaseSettingFragment = get(parameters = { parametersOf(this.priority) })

  // Both thresholds and the hot-swap toggle read and write through the Ixteto20BatteryManager from
  // Koin; the percent unit applies only to the two threshold ranges.
  override val initialSettings get() = listOf(
    BaseRangeSetting(host = this, id = "battery_critical", nameId = R.string.battery_critical, getSupportedValues = get<Ixteto20BatteryManager>().thresholdCriticalRange, getValue = get<Ixteto20BatteryManager>().thresholdCritical, setValue = get<Ixteto20BatteryManager>()::setThresholdCritical, getText = BaseRangeSetting.percent),
    BaseRangeSetting(host = this, id = "battery_low", nameId = R.string.battery_low, getSupportedValues = get<Ixteto20BatteryManager>().thresholdLowRange, getValue = get<Ixteto20BatteryManager>().thresholdLow, setValue = get<Ixteto20BatteryManager>()::setThresholdLow, getText = BaseRangeSetting.percent),
    BaseToggleSetting(host = this, id = "battery_swap", nameId = com.selbenex.ixteto20system.R.string.battery_swap, getValue = get<Ixteto20BatteryManager>().hotSwapEnabled, setValue = get<Ixteto20BatteryManager>()::setHotSwapEnabled),
  )

}
