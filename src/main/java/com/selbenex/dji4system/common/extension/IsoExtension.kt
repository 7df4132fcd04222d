/*
 * Maps the app's ISO setting to the SDK ISO enum. Auto and Fixed map directly, and a discrete
 * value must be one of the doubling steps from 50 to 25600.
 */
package com.selbenex.dji4system.common.extension

import com.selbenex.pilotkit.model.sensor.camera.Iso

import dji.common.camera.SettingsDefinitions

internal fun Iso.toSdkIso(): SettingsDefinitions.ISO {
    return when (this) {
        Iso.Auto -> SettingsDefinitions.ISO.AUTO
        Iso.Fixed -> SettingsDefinitions.ISO.FIXED
        is Iso.Discrete -> when (value) {
            50 -> SettingsDefinitions.ISO.ISO_50
            100 -> SettingsDefinitions.ISO.ISO_100
            200 -> SettingsDefinitions.ISO.ISO_200
            400 -> SettingsDefinitions.ISO.ISO_400
            800 -> SettingsDefinitions.ISO.ISO_800
            1600 -> SettingsDefinitions.ISO.ISO_1600
            3200 -> SettingsDefinitions.ISO.ISO_3200
            6400 -> SettingsDefinitions.ISO.ISO_6400
            12800 -> SettingsDefinitions.ISO.ISO_12800
            // Any other discrete value, such as 150 or 51200, is not rounded to a neighbor; it
            // returns UNKNOWN.
            25600 -> SettingsDefinitions.ISO.ISO_25600
            else -> SettingsDefinitions.ISO.UNKNOWN
        }
    }
}
