/*
 * Builds the LED settings tab: a host that gives its id, icon label, priority and a fragment from
 * Koin, plus two settings bound to the flight controller. Both the all-LED toggle and the
 * bottom-light mode select use the manager's connected stream. Reads switch to the value stream of
 * the latest controller, and writes take the first controller emitted and apply the change as a
 * Completable.
 */
package com.selbenex.ixteto20system.model.setting

import com.ixteto.drone.sdk.vmodelx.manager.keyvalue.value.common.enums.DroneLedStatusEnum
import com.selbenex.pilotkit.model.koin.get
import com.selbenex.ixteto20system.common.Ixteto20Component
import com.selbenex.ixteto20system.common.extension.toResource
import com.selbenex.ixteto20system.manager.type.Ixteto20FlightControllerManager
import com.selbenex.ixteto20system.ui.setting.BaseSettingFragment
import com.selbenex.pilotkit.R
import com.selbenex.pilotkit.model.setting.BaseSelectSetting
import com.selbenex.pilotkit.model.setting.BaseToggleSetting
import com.selbenex.pilotkit.model.setting.SettingTabPriority
import com.selbenex.pilotkit.model.setting.tab.AbstractSettingTabHost
import com.selbenex.pilotkit.model.setting.type.Setting
import com.selbenex.pilotkit.model.ui.resource.LocalizedIconResource
import org.koin.core.parameter.parametersOf

class LedSettingTabHost
  : AbstractSettingTabHost(), Ixteto20Component {

  override val id = "led"

  override val name = LocalizedIconResource(drawableId = R.drawable.ic_setting_led, stringId = R.string.led, iconOnly = true)

  // The ordinal of SettingTabPriority.Led sets this tab's place among the tabs.
  override val priority = SettingTabPriority.Led.ordinal

  // The fragment is resolved from Koin with this tab's priority as its only parameter.
  override fun createSettingFragment() : BaseSettingFragment = get(parameters = { parametersOf(this.priority) })

  // The getter rebuilds both settings on each access, and the bottom-light select offers only
  // AUTO, OPEN and CLOSE.
  override val initialSettings : List<Setting> get() {
    // Both rows share this stream, and switchMap drops the old controller's values once a new
    // controller is emitted.
    val connected = get<Ixteto20FlightControllerManager>().connected
    // Setters apply the change to the controller connected at that moment
    return listOf(
      BaseToggleSetting(host = this, id = "led", nameId = R.string.led_all, getValue = connected.switchMap { it.isLedEnabled }, { value -> connected.take(1).flatMapCompletable { controller -> controller.setLedEnabled(value) } }),
      BaseSelectSetting(host = this, id = "led_bottom", nameId = R.string.led_bottom, getResource = DroneLedStatusEnum::toResource, getSupportedValues = listOf(DroneLedStatusEnum.AUTO, DroneLedStatusEnum.OPEN, DroneLedStatusEnum.CLOSE), getValue = connected.switchMap { it.bottomLightMode }, { value -> connected.take(1).flatMapCompletable { controller -> controller.setBottomLightMode(value) } }),
    )
  }

}
