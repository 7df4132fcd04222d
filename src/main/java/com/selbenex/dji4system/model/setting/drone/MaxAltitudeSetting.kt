/*
 * Reads the drone's maximum flight height and offers it as a range setting node, writing changes
 * back to the flight controller. No node is produced until the first read arrives. A failed write
 * leaves altitude unchanged and makes the aircraft system re-emit settings, so the UI falls back
 * to the stored value.
 */
package com.selbenex.dji4system.model.setting.drone

import com.selbenex.dji4system.common.DpsComponent
import com.selbenex.dji4system.model.aircraft.DpsAircraftSystem
import com.selbenex.dji4system.model.flightcontroller.DpsFlightController
import com.selbenex.pilotkit.common.extension.execute
import com.selbenex.pilotkit.model.koin.DroneComponent
import com.selbenex.pilotkit.model.setting.type.ParentSettingNode
import com.selbenex.pilotkit.model.setting.type.Setting
import com.selbenex.pilotkit.model.setting.type.SettingNode
import org.koin.core.scope.Scope

class MaxAltitudeSetting(private val flightController: DpsFlightController) : DpsComponent, Setting {

	// -1 until the current height has been read from the drone
	private var altitude = -1

	/**
	 * This is the error handler for writes, and the throwable itself is ignored.
	 */
	private val reset: (Throwable) -> Unit = { _ ->
		// Resolve from the active drone scope, falling back to the root scope
		val component: DroneComponent = this
		val scope: Scope? = component.scopeHolder.scope.get()
		val aircraftSystem = scope?.get<DpsAircraftSystem>() ?: component.getKoin().rootScope.get<DpsAircraftSystem>()
		aircraftSystem.reemitSettings()
	}

	init {
		this.flightController.maxFlightHeight.execute { this.altitude = it }
	}

	override fun toSettingNode(isSelected: Boolean, parent: ParentSettingNode?): SettingNode? {
		// Returning null hides the setting while the height is still unknown.
		if (this.altitude == -1) return null
		return MaxAltitudeSettingNode(isSelected, this.altitude, ::apply)
	}

	private fun apply(value: Int) {
		this.flightController.setMaxFlightHeight(value).execute(reset) { this.altitude = value }
	}
}
