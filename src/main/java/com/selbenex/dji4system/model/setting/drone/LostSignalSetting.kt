/*
 * Exposes the flight controller's lost-signal behaviour as a select setting, with every
 * LostSignalBehavior value as an option. The current value is read once at construction and again
 * after each successful apply. Both paths go through update, which stores the value and asks the
 * aircraft system to re-emit settings so the list is rebuilt.
 */
package com.selbenex.dji4system.model.setting.drone

import com.selbenex.dji4system.common.DpsComponent
import com.selbenex.dji4system.model.aircraft.DpsAircraftSystem
import com.selbenex.dji4system.model.flightcontroller.DpsFlightController
import com.selbenex.dji4system.model.flightcontroller.LostSignalBehavior
import com.selbenex.dji4system.model.setting.AbstractSelectSetting
import com.selbenex.pilotkit.R
import com.selbenex.pilotkit.common.extension.execute
import com.selbenex.pilotkit.model.koin.DroneComponent
import com.selbenex.pilotkit.model.ui.resource.LocalizedResource
import com.selbenex.pilotkit.model.ui.resource.type.Resource
import org.koin.core.scope.Scope

class LostSignalSetting(private val flightController: DpsFlightController) : AbstractSelectSetting<LostSignalBehavior>("lost_signal", LocalizedResource(R.string.lost_action)), DpsComponent {

	init {
		this.options = LostSignalBehavior.values()
		// This is the initial read, and its callback goes through update, so a value equal to
		// current causes no re-emit.
		this.flightController.lostSignalBehavior.execute { this.update(it) }
	}

	override fun apply(value: LostSignalBehavior) {
		// current changes only after the write succeeds, not when the user picks the option.
		this.flightController.setLostSignalBehavior(value).execute { update(value) }
	}

	private fun update(value: LostSignalBehavior) {
		// Skipping equal values stops repeated reads from triggering needless re-emits.
		if (this.current == value) return
		this.current = value
		// If options is ever null or empty, this keeps at least the current value selectable.
		if (this.options.isNullOrEmpty()) this.options = arrayOf(value)
		// Resolve from the active drone scope, falling back to the root scope
		val component: DroneComponent = this
		val scope: Scope? = component.scopeHolder.scope.get()
		val aircraftSystem = scope?.get<DpsAircraftSystem>() ?: component.getKoin().rootScope.get<DpsAircraftSystem>()
		aircraftSystem.reemitSettings()
	}

	override fun getResource(value: LostSignalBehavior): Resource {
		return when (value) {
			LostSignalBehavior.ReturnToHome -> LocalizedResource(R.string.lost_action_return)
			LostSignalBehavior.Land -> LocalizedResource(R.string.common_land)
			LostSignalBehavior.Hover -> LocalizedResource(R.string.common_hover)
		}
	}
}
