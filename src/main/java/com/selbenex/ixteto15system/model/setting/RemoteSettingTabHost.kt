/*
 * Builds the remote tab of the settings screen, which holds two settings that map the C1 and C2
 * buttons to an action. Both choose from the same filtered action list and read and write their
 * values through the stored system defaults. The fragment and the defaults are looked up in the
 * current scope first and in the root scope otherwise.
 */
package com.selbenex.ixteto15system.model.setting

import com.selbenex.ixteto15system.common.Ixteto15Component
import com.selbenex.ixteto15system.ui.setting.BaseSettingFragment
import com.selbenex.pilotkit.R
import com.selbenex.pilotkit.model.setting.BaseSelectSetting
import com.selbenex.pilotkit.model.setting.SettingTabPriority
import com.selbenex.pilotkit.model.setting.tab.AbstractSettingTabHost
import com.selbenex.pilotkit.model.storage.CButtonAction
import com.selbenex.pilotkit.model.ui.resource.LocalizedIconResource
import com.selbenex.pilotkit.storage.SystemDefault
import org.koin.core.parameter.parametersOf

class RemoteSettingTabHost : AbstractSettingTabHost(), Ixteto15Component {

	private companion object {

		/**
		 * Computed once per class load, so both buttons share one list that keeps the sort order
		 * from optOutButtonsSortedByName.
		 */
		val Actions: List<CButtonAction> = CButtonAction.optOutButtonsSortedByName()
				.filter {
					// Six actions are removed from the choices: camera focus, the mix,
					// side-by-side and zoom modes, and zoom in and out.
					it != CButtonAction.CameraFocus
							&& it != CButtonAction.ModeMix
							&& it != CButtonAction.ModeSideBySide
							&& it != CButtonAction.ModeZoom
							&& it != CButtonAction.ZoomIn
							&& it != CButtonAction.ZoomOut
				}
	}

	override val id = "remote"

	override val name = LocalizedIconResource(
			R.drawable.ic_setting_remote,
			R.string.remote,
			true)

	override val priority = SettingTabPriority.Remote.ordinal

	// Resolved from the current scope, falling back to the root scope
	override fun createSettingFragment(): BaseSettingFragment {
		// Passes the tab priority lazily as the fragment's injection parameter, the same way the
		// radio tab does.
		val parameters = { parametersOf(priority) }
		return scopeHolder.scope.get()?.get<BaseSettingFragment>(BaseSettingFragment::class, null, parameters)
				?: getKoin().rootScope.get<BaseSettingFragment>(BaseSettingFragment::class, null, parameters)
	}

	/**
	 * Each access rebuilds both settings and resolves the defaults once for every setter and every
	 * value, four lookups in all. Each setter is a method reference bound to the instance resolved
	 * at that moment, and each current value is read from the matching button action property.
	 */
	override val initialSettings get() =
		listOf(
				BaseSelectSetting(
						this,
						"c1_button",
						R.string.remote_button_c1,
						{ resource },
						Actions,
						(scopeHolder.scope.get()?.get<SystemDefault>(SystemDefault::class, null, null)
								?: getKoin().rootScope.get<SystemDefault>(SystemDefault::class, null, null))::setButtonC1Action,
						(scopeHolder.scope.get()?.get<SystemDefault>(SystemDefault::class, null, null)
								?: getKoin().rootScope.get<SystemDefault>(SystemDefault::class, null, null)).buttonC1Action),
				BaseSelectSetting(
						this,
						"c2_button",
						R.string.remote_button_c2,
						{ resource },
						Actions,
						(scopeHolder.scope.get()?.get<SystemDefault>(SystemDefault::class, null, null)
								?: getKoin().rootScope.get<SystemDefault>(SystemDefault::class, null, null))::setButtonC2Action,
						(scopeHolder.scope.get()?.get<SystemDefault>(SystemDefault::class, null, null)
								?: getKoin().rootScope.get<SystemDefault>(SystemDefault::class, null, null)).buttonC2Action))
}
