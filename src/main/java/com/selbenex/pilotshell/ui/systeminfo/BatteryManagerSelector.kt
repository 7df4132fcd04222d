package com.selbenex.pilotshell.ui.systeminfo

import com.selbenex.pilotkit.manager.battery.BatteryManager
import com.selbenex.pilotkit.model.aircraft.Aircraft
import com.selbenex.pilotkit.model.battery.Battery

import io.reactivex.rxjava3.functions.Function

/**
 * Null when the aircraft has no battery manager; RxJava 3 operators reject null values.
 */
object BatteryManagerSelector : Function<Aircraft, BatteryManager<out Battery>?> {
    override fun apply(t: Aircraft): BatteryManager<out Battery>? {
        return t.batteryManager
    }
}
