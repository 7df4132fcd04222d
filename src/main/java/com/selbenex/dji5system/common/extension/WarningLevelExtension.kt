/*
 * Classifies SDK diagnostic warning levels for the app's alerts.
 */
package com.selbenex.dji5system.common.extension

import com.selbenex.pilotkit.model.alert.Alert
import dji.v5.manager.diagnostic.WarningLevel

fun WarningLevel.isWarning() = this == WarningLevel.WARNING || this == WarningLevel.SERIOUS_WARNING

/**
 * SERIOUS_WARNING is Critical, WARNING is Warning, and every other level counts as Info.
 */
fun WarningLevel.toSeverity() =
    when(this) {
        WarningLevel.SERIOUS_WARNING -> Alert.Severity.Critical
        WarningLevel.WARNING -> Alert.Severity.Warning
        else -> Alert.Severity.Info
    }
