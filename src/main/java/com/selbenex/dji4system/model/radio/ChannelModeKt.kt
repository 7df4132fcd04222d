/*
 * Converts SDK selection modes back to ChannelMode, inverting the conversions in ChannelMode.
 */
@file:JvmName("ChannelModeKt")

package com.selbenex.dji4system.model.radio

import dji.common.airlink.ChannelSelectionMode
import dji.common.airlink.WiFiSelectionMode

fun ChannelSelectionMode.toChannelMode(): ChannelMode = when (this) {
    ChannelSelectionMode.AUTO -> ChannelMode.Auto
    ChannelSelectionMode.MANUAL -> ChannelMode.Manual
    // UNKNOWN has no counterpart, so a caller reading the mode must handle this exception.
    ChannelSelectionMode.UNKNOWN -> throw IllegalArgumentException("ChannelSelectionMode.UNKNOWN")
}

/**
 * Every WiFi value maps here, so this conversion never throws.
 */
fun WiFiSelectionMode.toChannelMode(): ChannelMode = when (this) {
    WiFiSelectionMode.AUTO -> ChannelMode.Auto
    WiFiSelectionMode.CUSTOM -> ChannelMode.Manual
}
