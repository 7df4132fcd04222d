/*
 * Declares the battery manager as both a battery manager and a component manager over DpsBattery,
 * plus one aggregate value over its batteries.
 */
package com.selbenex.dji4system.manager.type

import com.selbenex.dji4system.model.battery.DpsBattery
import com.selbenex.dji4system.model.battery.DpsBatteryAggregate
import com.selbenex.pilotkit.manager.ComponentManager
import com.selbenex.pilotkit.manager.battery.BatteryManager

interface DpsBatteryManager : BatteryManager<DpsBattery>, ComponentManager<DpsBattery> {
    override val batteryAggregate: DpsBatteryAggregate
}
