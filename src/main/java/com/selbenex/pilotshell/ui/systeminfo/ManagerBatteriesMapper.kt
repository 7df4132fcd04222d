/*
 * Ignores its Unit input and returns the captured manager's components, so each connect or
 * disconnect event yields the battery list as it stands then.
 */
package com.selbenex.pilotshell.ui.systeminfo

import com.selbenex.pilotkit.manager.battery.BatteryManager
import com.selbenex.pilotkit.model.battery.Battery

import io.reactivex.rxjava3.functions.Function

class ManagerBatteriesMapper(private val manager: BatteryManager<out Battery>) : Function<Unit, List<Battery>> {
    override fun apply(unit: Unit): List<Battery> = manager.components
}
