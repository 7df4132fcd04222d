/*
 * Turns a battery WarningRecord into a list of persistent, critical alerts, with one alert for
 * each fault that is set. Each alert id holds the battery index, and the cell index where there is
 * one, so the same fault on the same battery always gives the same id. When latest is false, only
 * the damaged-cell check runs and the other faults are skipped.
 */
package com.selbenex.dji4system.common.extension

import com.selbenex.dji4system.R
import com.selbenex.pilotkit.model.alert.Alert
import com.selbenex.pilotkit.model.ui.resource.FormattedResource
import dji.common.battery.WarningRecord

/**
 * Custom conversion to alerts
 */
fun WarningRecord.toAlerts(
    index: Int,
    latest: Boolean = true
) = mutableListOf<Pair<String, FormattedResource>>().apply {
    // Only a non-negative cell index adds an alert. For example, index 1 with damagedCellIndex 3
    // gives the id "battery_1_cell_3_damage".
    if (damagedCellIndex >= 0) {
        add(
            "battery_${index}_cell_${damagedCellIndex}_damage" to FormattedResource(
                R.string.alert_cell_damage, index, damagedCellIndex
            )
        )
    }
    if (isCurrentOverloaded && latest) {
        add(
            "battery_${index}_overload" to FormattedResource(
                com.selbenex.pilotkit.R.string.alert_battery_overload, index
            )
        )
    }
    if (isLowTemperature && latest) {
        add(
            "battery_${index}_cold" to FormattedResource(
                com.selbenex.pilotkit.R.string.alert_battery_cold, index
            )
        )
    }
    if (isOverHeated && latest) {
        add(
            "battery_${index}_hot" to FormattedResource(
                com.selbenex.pilotkit.R.string.alert_battery_hot, index
            )
        )
    }
    if (isShortCircuited && latest) {
        add(
            "battery_${index}_short" to FormattedResource(
                com.selbenex.pilotkit.R.string.alert_battery_short, index
            )
        )
    }
    // If a cell is undervolt, add a alert
    if (lowVoltageCellIndex >= 0 && latest) {
        add(
            "battery_${index}_cell_${lowVoltageCellIndex}_undervolt" to FormattedResource(
                R.string.alert_cell_undervolt, index, lowVoltageCellIndex
            )
        )
    }
}.map {
    // The first value of each pair becomes the alert id and the second its message resource.
    Alert(
        message = it.second, id = it.first, type = Alert.Type.Persistent,
        severity = Alert.Severity.Critical
    )
}
