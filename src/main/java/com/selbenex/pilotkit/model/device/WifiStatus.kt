/*
 * Wifi link snapshot of primary and secondary frequency and signal level, each null when not
 * known.
 */
package com.selbenex.pilotkit.model.device

import com.selbenex.pilotkit.model.Signal
import com.selbenex.pilotkit.model.radio.WifiFrequency

data class WifiStatus (
    val wifiFrequencyPrimary: WifiFrequency? = null,
    val wifiFrequencySecondary: WifiFrequency? = null,
    val wifiSignalLevel: Signal.Level? = null
)
