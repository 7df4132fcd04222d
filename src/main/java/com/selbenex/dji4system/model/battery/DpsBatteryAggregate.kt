/*
 * A battery aggregate that callers feed with DJI states, using one setter for aggregation states
 * and one for single-battery states.
 */
package com.selbenex.dji4system.model.battery

import com.selbenex.pilotkit.model.battery.BatteryAggregate
import dji.common.battery.AggregationState
import dji.common.battery.BatteryState

interface DpsBatteryAggregate : BatteryAggregate {

	fun setAggregationState(state: AggregationState)
	fun setBatteryState(state: BatteryState)

}
