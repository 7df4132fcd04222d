/*
 * Mirrors the flight controller's payload limitation flag as a toggle setting. The flag is
 * subscribed to from construction, and each successful write goes through update. update stores
 * the flag and asks the aircraft system to re-emit settings when it changed. All subscriptions sit
 * in one composite, so destroy disposes of them together.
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
import io.reactivex.rxjava3.disposables.CompositeDisposable
import io.reactivex.rxjava3.kotlin.plusAssign
import org.koin.core.scope.Scope

class PayloadLimitationSetting(private val flightController: DpsFlightController) : DpsComponent, Setting {

	/**
	 * This stays false until the first read arrives, so an earlier node shows the toggle off.
	 */
	private var isEnabled = false
	private val rxDisposable = CompositeDisposable(
		this.flightController.payloadLimitationEnabled.execute { this.update(it) }
	)

	override fun toSettingNode(isSelected: Boolean, parent: ParentSettingNode?): SettingNode {
		return PayloadLimitationSettingNode(isSelected, this.isEnabled, ::apply)
	}

	private fun apply(value: Boolean) {
		// Each write joins the composite, so one still pending is disposed of along with the rest
		// in destroy.
		this.rxDisposable += this.flightController.setPayloadLimitationEnabled(value).execute { update(value) }
	}

	private fun update(value: Boolean) {
		if (this.isEnabled == value) return
		this.isEnabled = value
		// Resolve from the active drone scope, falling back to the root scope
		val component: DroneComponent = this
		val scope: Scope? = component.scopeHolder.scope.get()
		val aircraftSystem = scope?.get<DpsAircraftSystem>() ?: component.getKoin().rootScope.get<DpsAircraftSystem>()
		aircraftSystem.reemitSettings()
	}

	override fun destroy() {
		this.rxDisposable.dispose()
	}
}
