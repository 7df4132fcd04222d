/*
 * Radio-neutral channel mode that converts to either SDK selection enum, while ChannelModeKt
 * converts back.
 */
package com.selbenex.dji4system.model.radio

import dji.common.airlink.ChannelSelectionMode
import dji.common.airlink.WiFiSelectionMode

enum class ChannelMode {
    Auto,
    Manual;

    fun toChannelSelectionMode(): ChannelSelectionMode = when (this) {
        Auto -> ChannelSelectionMode.AUTO
        Manual -> ChannelSelectionMode.MANUAL
    }

    fun toWiFiSelectionMode(): WiFiSelectionMode = when (this) {
        Auto -> WiFiSelectionMode.AUTO
        // WiFi has no MANUAL value, so Manual maps to CUSTOM.
        Manual -> WiFiSelectionMode.CUSTOM
    }
}
