/*
 * Computes a bounded charge percentage from the SDK's aggregated battery state and turns its fault
 * flags into alerts.
 */
package com.selbenex.dji4system.common.extension

import com.selbenex.dji4system.R
import com.selbenex.pilotkit.model.alert.Alert
import dji.common.battery.AggregationState

val AggregationState.boundedChargeRemainingInPercent
    get() = chargeRemainingInPercent.let { p ->
        var bounded = p
        // Integer division by 100 repeats until the value is at most 100, so 8500 gives 85, but
        // 12000 gives 120 and then 1.
        while (bounded > 100) bounded /= 100
        return@let bounded
    }

fun AggregationState.toAlerts() =
    mutableListOf<Pair<String, Int>>().apply {
        // Flags are checked in this fixed order, so the alerts keep it. No raised flag gives an
        // empty list. Each pair becomes a persistent critical Alert, with the resource id first
        // and the key second.
        if (isAnyBatteryDisconnected)
            add("battery_disconnect" to R.string.alert_battery_disconnect)
        if (isCellDamaged)
            add("battery_damage" to com.selbenex.pilotkit.R.string.alert_battery_damage)
        if (isFirmwareDifferenceDetected)
            add("battery_update" to com.selbenex.pilotkit.R.string.alert_battery_update)
        if (isLowCellVoltageDetected)
            add("battery_undervolt" to R.string.alert_battery_undervolt)
        if (isVoltageDifferenceDetected)
            add("battery_difference" to R.string.alert_battery_difference)
     }.map { (k, v) -> Alert(v, k, Alert.Type.Persistent, Alert.Severity.Critical) }
