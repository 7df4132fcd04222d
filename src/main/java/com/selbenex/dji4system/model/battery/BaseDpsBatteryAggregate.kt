/*
 * Converts DJI battery callbacks into values on the inherited relays. Both setters push each
 * current sample into one shared moving average, estimate the time remaining from it, then
 * republish the raw readings. Only aggregation states also post alerts, and those are deduplicated
 * by id.
 */
package com.selbenex.dji4system.model.battery

import com.selbenex.dji4system.common.DpsComponent
import com.selbenex.dji4system.common.extension.boundedChargeRemainingInPercent
import com.selbenex.dji4system.common.extension.toAlerts
import com.selbenex.pilotkit.model.battery.MovingAverage
import com.selbenex.pilotkit.model.battery.RelayBatteryAggregate
import com.selbenex.pilotkit.service.alert.AlertService
import dji.common.battery.AggregationState
import dji.common.battery.BatteryState
import kotlin.math.roundToInt
import org.koin.core.scope.Scope

class BaseDpsBatteryAggregate : RelayBatteryAggregate(), DpsBatteryAggregate,
		DpsComponent {

	/**
	 * Both setters feed this one average, so aggregation samples and single-battery samples are
	 * averaged together.
	 */
	private val movingCurrent = MovingAverage(30)
	/**
	 * Ids are only ever added, so each alert id is posted at most once for the life of this
	 * instance.
	 */
	private val seenAlertIds = mutableSetOf<String>()

	override fun setAggregationState(state: AggregationState) {
		movingCurrent += state.current

		// Remaining charge divided by the averaged (negative) discharge current
		val batteryTimeRemaining =
				(state.chargeRemaining * 3600) / -movingCurrent.average
		// A NaN or infinite result is skipped, so the relay keeps its previous value.
		if (batteryTimeRemaining.isFinite()) {
			batteryTimeRemainingRelay.accept(batteryTimeRemaining.roundToInt())
		}

		chargeRemainingInMahRelay.accept(state.chargeRemaining)
		chargeRemainingInPercentRelay.accept(state.boundedChargeRemainingInPercent)
		currentRelay.accept(state.current)
		fullChargeCapacityRelay.accept(state.fullChargeCapacity)
		highestTemperatureRelay.accept(state.highestTemperature)
		voltageRelay.accept(state.voltage)

		// Each alert is posted only the first time its id is seen
		state.toAlerts().forEach {
			if (!seenAlertIds.add(it.id)) return@forEach
			// Prefers the AlertService of the held scope and falls back to the Koin root scope
			// when no scope is held.
			val scope: Scope? = scopeHolder.scope.get()
			val alertService = scope?.get<AlertService>(AlertService::class, null, null)
					?: getKoin().rootScope.get<AlertService>(AlertService::class, null, null)
			alertService.postAlert(it)
		}
	}

	override fun setBatteryState(state: BatteryState) {
		movingCurrent += state.current

		// Remaining charge divided by the averaged (negative) discharge current
		val batteryTimeRemaining =
				(state.chargeRemaining * 3600) / -movingCurrent.average
		if (batteryTimeRemaining.isFinite()) {
			batteryTimeRemainingRelay.accept(batteryTimeRemaining.roundToInt())
		}

		chargeRemainingInMahRelay.accept(state.chargeRemaining)
		chargeRemainingInPercentRelay.accept(state.boundedChargeRemainingInPercent)
		currentRelay.accept(state.current)
		fullChargeCapacityRelay.accept(state.fullChargeCapacity)
		// The temperature is rounded here, because roundToInt gives the Int that the
		// highest-temperature relay is fed.
		highestTemperatureRelay.accept(state.temperature.roundToInt())
		voltageRelay.accept(state.voltage)
	}

}
