/*
 * Reads and changes the front and rear lamps, which are held as one of four combined values.
 */
package com.selbenex.ixteto15system.common.extension

import com.ixteto.common.flycontroller.LedPilotLamp

/* ### Front ### */

val LedPilotLamp.frontEnabled
    get() = this == LedPilotLamp.ALL_ON || this == LedPilotLamp.FRONT_ONLY

/**
 * Returns a new combined value that keeps the other side's state, and callers must use the result.
 * For example, BACK_ONLY with front enabled gives ALL_ON.
 */
fun LedPilotLamp.setFrontEnabled(enabled: Boolean) = when {
    enabled && rearEnabled -> LedPilotLamp.ALL_ON
    enabled -> LedPilotLamp.FRONT_ONLY
    rearEnabled -> LedPilotLamp.BACK_ONLY
    else -> LedPilotLamp.ALL_OFF
}

/* ### Rear ### */

val LedPilotLamp.rearEnabled
    get() = this == LedPilotLamp.ALL_ON || this == LedPilotLamp.BACK_ONLY

fun LedPilotLamp.setRearEnabled(enabled: Boolean) = when {
    enabled && frontEnabled -> LedPilotLamp.ALL_ON
    enabled -> LedPilotLamp.BACK_ONLY
    frontEnabled -> LedPilotLamp.FRONT_ONLY
    else -> LedPilotLamp.ALL_OFF
}
