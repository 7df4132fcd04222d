/*
 * A Kotlin function object that gives an aircraft's battery manager, or null if there is none. The
 * manager is typed with out Battery, so any battery subtype passes through.
 */
package com.selbenex.pilotshell.ui.systeminfo

import com.selbenex.pilotkit.manager.battery.BatteryManager
import com.selbenex.pilotkit.model.aircraft.Aircraft
import com.selbenex.pilotkit.model.battery.Battery


object BatteryManagerSelector : (Aircraft) -> BatteryManager<out Battery>? {
    override fun invoke(t: Aircraft): BatteryManager<out Battery>? {
        return t.batteryManager
    }
}
