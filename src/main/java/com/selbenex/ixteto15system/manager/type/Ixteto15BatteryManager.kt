package com.selbenex.ixteto15system.manager.type

import com.selbenex.ixteto15system.model.battery.Ixteto15BatteryAggregate
import com.selbenex.pilotkit.manager.battery.BatteryManager
import com.selbenex.pilotkit.manager.battery.ThresholdBatteryManager

/**
 * Joins the generic battery manager, typed to Ixteto15BatteryAggregate, with threshold support.
 */
interface Ixteto15BatteryManager : BatteryManager<Ixteto15BatteryAggregate>, ThresholdBatteryManager
