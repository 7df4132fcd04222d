/*
 * Defines a component manager for batteries of type T that also exposes one aggregate of battery
 * state.
 */
package com.selbenex.pilotkit.manager.battery

import com.selbenex.pilotkit.manager.ComponentManager
import com.selbenex.pilotkit.model.battery.Battery
import com.selbenex.pilotkit.model.battery.BatteryAggregate

interface BatteryManager<T : Battery> : ComponentManager<T> {

    val batteryAggregate: BatteryAggregate

}
