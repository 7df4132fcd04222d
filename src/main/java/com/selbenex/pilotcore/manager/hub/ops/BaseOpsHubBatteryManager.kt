/*
 * Battery manager for the ops hub that takes its component tracking from AbstractComponentManager
 * and exposes a newly built BaseOpsHubBatteryAggregate as its aggregate.
 */
package com.selbenex.pilotcore.manager.hub.ops

import com.selbenex.pilotcore.model.hub.ops.battery.BaseOpsHubBatteryAggregate
import com.selbenex.pilotkit.manager.AbstractComponentManager
import com.selbenex.pilotkit.manager.battery.BatteryManager
import com.selbenex.pilotkit.model.battery.Battery

class BaseOpsHubBatteryManager :
    AbstractComponentManager<Battery>(),
    BatteryManager<Battery> {
    override val batteryAggregate: BaseOpsHubBatteryAggregate =
        BaseOpsHubBatteryAggregate()
}
