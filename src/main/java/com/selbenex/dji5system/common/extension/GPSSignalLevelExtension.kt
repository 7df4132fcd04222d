/*
 * Turns a GPS signal level into a percentage Signal.
 */
package com.selbenex.dji5system.common.extension

import com.selbenex.pilotkit.model.Signal
import dji.sdk.keyvalue.value.flightcontroller.GPSSignalLevel
import dji.sdk.keyvalue.value.flightcontroller.GPSSignalLevel.*

/**
 * GPSSignalLevel Extensions
 */

internal fun GPSSignalLevel.toSignal(): Signal {
    // LEVEL_10 and LEVEL_5 both give 100, and each lower level drops 20, so LEVEL_3 gives 60. Any
    // unlisted level gives 0.
    val percent = when (this) {
        LEVEL_10,
        LEVEL_5 -> 100
        LEVEL_4 -> 80
        LEVEL_3 -> 60
        LEVEL_2 -> 40
        LEVEL_1 -> 20
        else -> 0
    }

    return Signal(percent)
}
