/*
 * Maps the SDK night scene mode to the app's three-state model and back.
 */
package com.selbenex.dji5system.common.extension

import com.selbenex.pilotkit.model.sensor.camera.NightSceneMode

import dji.sdk.keyvalue.value.camera.CameraNightSceneMode

/**
 * Never returns null, because anything other than AUTO or ENABLE, including DISABLE, reads as
 * Disabled.
 */
fun CameraNightSceneMode.toNightSceneMode(): NightSceneMode =
    when (this) {
        CameraNightSceneMode.AUTO -> NightSceneMode.Auto
        CameraNightSceneMode.ENABLE -> NightSceneMode.Enabled
        else -> NightSceneMode.Disabled
    }

/**
 * Each of the three model states has its own SDK constant, so all three round-trip.
 */
fun NightSceneMode.toCameraNightSceneMode(): CameraNightSceneMode =
    when (this) {
        NightSceneMode.Auto -> CameraNightSceneMode.AUTO
        NightSceneMode.Disabled -> CameraNightSceneMode.DISABLE
        NightSceneMode.Enabled -> CameraNightSceneMode.ENABLE
    }
