/*
 * Reads and rewrites aircraft LED flags, treating the rear LEDs and status indicator as one rear
 * switch. Each setter builds fresh settings and copies the untouched flags from the current ones
 * when they exist.
 */
package com.selbenex.dji4system.common.extension

import dji.common.flightcontroller.LEDsSettings

internal val LEDsSettings.frontEnabled: Boolean
    get() {
        return areFrontLEDsOn()
    }

internal fun LEDsSettings?.setFrontEnabled(enabled: Boolean): LEDsSettings {
    return LEDsSettings.Builder().apply {
        frontLEDsOn(enabled)
        // With null current settings, the rear and status flags keep the Builder's defaults.
        this@setFrontEnabled?.also {
            rearLEDsOn(it.areRearLEDsOn())
            statusIndicatorOn(it.isStatusIndicatorOn())
        }
    }.build()
}

internal val LEDsSettings.rearEnabled: Boolean
    get() {
        // Rear counts as enabled when either the rear LEDs or the status indicator is on.
        return areRearLEDsOn() || isStatusIndicatorOn()
    }

internal fun LEDsSettings?.setRearEnabled(enabled: Boolean): LEDsSettings {
    return LEDsSettings.Builder().apply {
        rearLEDsOn(enabled)
        statusIndicatorOn(enabled)
        this@setRearEnabled?.also {
            frontLEDsOn(it.areFrontLEDsOn())
        }
    }.build()
}
