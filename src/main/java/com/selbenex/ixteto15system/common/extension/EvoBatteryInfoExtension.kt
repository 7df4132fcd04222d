/*
 * Turns battery status flags into alerts, one for each fault group that is set, every one
 * persistent and critical. The checks run in a fixed order, so the list follows that order, and
 * several groups can appear at once.
 */
package com.selbenex.ixteto15system.common.extension

import com.ixteto.common.battery.evo.EvoBatteryInfo
import com.selbenex.pilotkit.R
import com.selbenex.pilotkit.model.alert.Alert
import com.selbenex.pilotkit.model.ui.resource.FormattedResource
import com.selbenex.pilotkit.model.ui.resource.LocalizedResource
import com.selbenex.pilotkit.model.ui.resource.type.Resource

fun EvoBatteryInfo.toAlerts(): List<Alert> {
    val alerts = mutableListOf<Pair<String, Resource>>()

    if (isCellVoltageExceptional) {
        alerts.add("battery_voltage" to FormattedResource(R.string.alert_battery_voltage, 0))
    }
    if (isOverloadForDischarge) {
        alerts.add("battery_overload" to FormattedResource(R.string.alert_battery_overload, 0))
    }
    // Any of the three over-temperature flags yields one shared "battery_hot" entry, so a pack
    // that is hot for both charge and discharge still gives a single alert.
    if (isOverTemperatureForCharge || isOverTemperatureForCharge2 || isOverTemperatureForDischarge) {
        alerts.add("battery_hot" to FormattedResource(R.string.alert_battery_hot, 0))
    }
    if (isShortCircuitForCharge || isShortCircuitForDischarge || isShortCircuitForDischargeLatch) {
        alerts.add("battery_short" to FormattedResource(R.string.alert_battery_short, 0))
    }
    if (isShutdownNotifyOpened) {
        // Only the shutdown notice uses a plain localized string from this module's own resources;
        // the other entries use a formatted string from the shared resources.
        alerts.add("battery_shutdown" to LocalizedResource(com.selbenex.ixteto15system.R.string.alert_battery_shutdown))
    }
    if (isUnderTemperatureForCharge || isUnderTemperatureForDischarge || isUnderTemperatureForDischarge2) {
        alerts.add("battery_cold" to FormattedResource(R.string.alert_battery_cold, 0))
    }

    return alerts.map { (id, resource) ->
        Alert(resource, id, Alert.Type.Persistent, Alert.Severity.Critical)
    }
}
