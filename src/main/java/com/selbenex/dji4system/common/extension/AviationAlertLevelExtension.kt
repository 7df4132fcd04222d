/*
 * Decides whether a stored alert threshold includes a given AirSense warning level.
 */
package com.selbenex.dji4system.common.extension

import com.selbenex.pilotkit.model.storage.AviationAlertLevel
import com.selbenex.pilotkit.model.storage.AviationAlertLevel.*
import dji.common.flightcontroller.adsb.AirSenseWarningLevel
import dji.common.flightcontroller.adsb.AirSenseWarningLevel.*

fun AviationAlertLevel.contains(
    level: AirSenseWarningLevel?,
): Boolean = when {
    // Null and UNKNOWN are never included, even under All.
    level == null || level == UNKNOWN -> false
    this == All -> true
    // Enum comparison uses declaration order, so VeryHigh accepts only levels declared after
    // LEVEL_3.
    this == VeryHigh -> level > LEVEL_3
    this == High -> level > LEVEL_2
    this == Medium -> level > LEVEL_1
    this == Low -> level > LEVEL_0
    else -> false
}
