package com.selbenex.screensharesystem.manager

import com.selbenex.pilotkit.manager.AbstractComponentManager
import com.selbenex.pilotkit.model.battery.Battery
import com.selbenex.pilotkit.model.battery.BatteryAggregate

/**
 * Holds no batteries of its own; it only exposes the aggregate, which is resolved once at
 * construction.
 */
internal class BaseScreenShareBatteryManager :
    AbstractComponentManager<Battery>(),
    ScreenShareBatteryManager {

    // Resolved from the current scope if there is one, otherwise from the root scope
    override val batteryAggregate: BatteryAggregate = scopeHolder.scope.get()?.get<BatteryAggregate>()
        ?: getKoin().rootScope.get()
}
