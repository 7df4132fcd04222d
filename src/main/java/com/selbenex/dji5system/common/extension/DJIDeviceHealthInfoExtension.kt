/*
 * Turns a device health entry into a persistent Alert. It returns null when the entry's title is
 * blank; otherwise the id comes from informationCode and the severity from warningLevel.
 */
package com.selbenex.dji5system.common.extension

import com.selbenex.pilotkit.R
import com.selbenex.pilotkit.model.alert.Alert
import com.selbenex.pilotkit.model.ui.resource.FormattedResource

import dji.v5.manager.diagnostic.DJIDeviceHealthInfo

fun DJIDeviceHealthInfo.toAlert(action: Alert.Action): Alert? {
    // The !! throws if the SDK returns a null title.
    val title = title()!!
    return if (title.isBlank()) {
        null
    } else {
        val description = description()!!
        Alert(
            // Use the title when it already contains the description's text before any parenthesis
            message = if (title.contains(description.substringBefore('(').trim())) {
                // For example, title "Compass error (code 3)" and description "Compass error
                // (calibrate)" give the prefix "Compass error", so the title is shown.
                FormattedResource(R.string.alert_dji_1, title)
            } else {
                FormattedResource(R.string.alert_dji_1, description)
            },
            id = informationCode(),
            type = Alert.Type.Persistent,
            severity = warningLevel().toSeverity(),
            action = action
        )
    }
}
