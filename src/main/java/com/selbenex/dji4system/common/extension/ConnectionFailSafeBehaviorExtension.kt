/*
 * Maps the SDK's connection fail-safe setting onto the app's lost-signal behavior model, with one
 * case per SDK value.
 */
package com.selbenex.dji4system.common.extension

import com.selbenex.dji4system.model.flightcontroller.LostSignalBehavior

import dji.common.flightcontroller.ConnectionFailSafeBehavior

internal fun ConnectionFailSafeBehavior.toLostSignalBehavior(): LostSignalBehavior {
    return when (this) {
        ConnectionFailSafeBehavior.HOVER -> LostSignalBehavior.Hover
        ConnectionFailSafeBehavior.GO_HOME -> LostSignalBehavior.ReturnToHome
        ConnectionFailSafeBehavior.LANDING -> LostSignalBehavior.Land
        // UNKNOWN has no app counterpart, so it throws IllegalArgumentException instead of falling
        // back to a default; callers must expect this exception.
        ConnectionFailSafeBehavior.UNKNOWN -> throw IllegalArgumentException("ConnectionFailSafeBehavior.UNKNOWN")
    }
}
