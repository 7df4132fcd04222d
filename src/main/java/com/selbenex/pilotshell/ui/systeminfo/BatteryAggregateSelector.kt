/*
 * An Rx Function that takes the combined battery view from a battery manager. It accepts managers
 * of any Battery subtype through the out projection, and it does no work beyond reading the
 * property.
 */
package com.selbenex.pilotshell.ui.systeminfo

import com.selbenex.pilotkit.manager.battery.BatteryManager
import com.selbenex.pilotkit.model.battery.Battery
import com.selbenex.pilotkit.model.battery.BatteryAggregate

import io.reactivex.rxjava3.functions.Function

object BatteryAggregateSelector : Function<BatteryManager<out Battery>, BatteryAggregate> {
    override fun apply(t: BatteryManager<out Battery>): BatteryAggregate {
        return t.batteryAggregate
    }
}
