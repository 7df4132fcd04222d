/*
 * Turns a device status into a persistent Alert carrying its description, or returns null when
 * that description is blank. A null description throws at the !! check.
 */
package com.selbenex.dji5system.common.extension

import com.selbenex.pilotkit.R
import com.selbenex.pilotkit.model.alert.Alert
import com.selbenex.pilotkit.model.ui.resource.FormattedResource

import dji.v5.manager.diagnostic.DJIDeviceStatus

fun DJIDeviceStatus.toAlert(action: Alert.Action): Alert? {
    return if (description()!!.isBlank()) {
        null
    } else Alert(
        message = FormattedResource(R.string.alert_dji_1, description()),
        id = statusCode(),
        type = Alert.Type.Persistent,
        severity = warningLevel().toSeverity(),
        action = action
    )
}
