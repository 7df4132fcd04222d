/*
 * Merges single-battery and battery-aggregate contracts into one type for this drone.
 */
package com.selbenex.ixteto20system.model.battery

import com.selbenex.pilotkit.model.battery.Battery
import com.selbenex.pilotkit.model.battery.BatteryAggregate

interface Ixteto20BatteryAggregate : Battery, BatteryAggregate
