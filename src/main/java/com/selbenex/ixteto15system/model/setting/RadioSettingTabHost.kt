/*
 * Builds the radio tab of the settings screen, which offers a transmission-mode choice and a
 * read-only channel display. Both settings read from the stream of connected remote controllers,
 * so their values follow whichever controller the remote controller manager reports. The settings
 * fragment and the manager are both looked up in the current scope first and in the root scope
 * otherwise.
 */
package com.selbenex.ixteto15system.model.setting

import com.ixteto.common.dsp.evo.TransferMode
import com.selbenex.ixteto15system.common.Ixteto15Component
import com.selbenex.ixteto15system.common.extension.toResource
import com.selbenex.ixteto15system.manager.type.Ixteto15RemoteControllerManager
import com.selbenex.ixteto15system.ui.setting.BaseSettingFragment
import com.selbenex.pilotkit.R
import com.selbenex.pilotkit.common.extension.toSingle
import com.selbenex.pilotkit.model.setting.BaseSelectSetting
import com.selbenex.pilotkit.model.setting.SettingTabPriority
import com.selbenex.pilotkit.model.setting.tab.AbstractSettingTabHost
import com.selbenex.pilotkit.model.setting.type.Setting
import com.selbenex.pilotkit.model.ui.resource.LocalizedIconResource
import com.selbenex.pilotkit.model.ui.resource.StringResource
import org.koin.core.parameter.parametersOf

class RadioSettingTabHost : AbstractSettingTabHost(), Ixteto15Component {

	override val id = "radio"

	override val name = LocalizedIconResource(
			R.drawable.ic_setting_radio,
			R.string.radio,
			true)

	override val priority = SettingTabPriority.Radio.ordinal

	// Resolved from the current scope, falling back to the root scope
	override fun createSettingFragment(): BaseSettingFragment {
		// Wrapped in a lambda so the tab priority is built as an injection parameter only when the
		// fragment definition asks for it.
		val parameters = { parametersOf(priority) }
		return scopeHolder.scope.get()?.get<BaseSettingFragment>(BaseSettingFragment::class, null, parameters)
				?: getKoin().rootScope.get<BaseSettingFragment>(BaseSettingFragment::class, null, parameters)
	}

	/**
	 * As a getter, every access resolves the manager again and builds new setting objects.
	 */
	override val initialSettings: List<Setting> get() {
		val connected = (scopeHolder.scope.get()?.get<Ixteto15RemoteControllerManager>(Ixteto15RemoteControllerManager::class, null, null)
				?: getKoin().rootScope.get<Ixteto15RemoteControllerManager>(Ixteto15RemoteControllerManager::class, null, null)).connected
		// The transmission setting offers exactly two modes, and its current value follows the
		// newest controller through switchMapSingle.
		return listOf<Setting>(
				BaseSelectSetting(
						this,
						"transmission_mode",
						R.string.radio_transmission,
						{ toResource() },
						listOf(TransferMode.FLUENCY, TransferMode.HIGH_DEFINITION),
						connected.switchMapSingle { it.transmissionMode }.toSingle(),
						{ value -> connected.take(1).flatMapCompletable { it.setTransmissionMode(value) } }),
				BaseSelectSetting(
						this,
						"channel_number",
						R.string.radio_channel_number,
						::StringResource,
						connected.switchMap { it.channel }.map(::listOf),
						connected.switchMap { it.channel }))
	}
}
