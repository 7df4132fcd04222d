/*
 * An Rx Function that turns a battery aggregate into its stream of remaining battery time. Because
 * it returns a source, it serves as a mapper for switching or flattening operators.
 */
package com.selbenex.pilotshell.ui.systeminfo

import com.selbenex.pilotkit.model.battery.BatteryAggregate

import io.reactivex.rxjava3.core.ObservableSource
import io.reactivex.rxjava3.functions.Function

object BatteryTimeSelector : Function<BatteryAggregate, ObservableSource<out Int>> {
    override fun apply(t: BatteryAggregate): ObservableSource<out Int> {
        return t.batteryTimeRemaining
    }
}
