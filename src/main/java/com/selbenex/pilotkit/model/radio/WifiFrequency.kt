/*
 * Derives a double frequency range from an integer center and channel width.
 */
package com.selbenex.pilotkit.model.radio

import kotlin.ranges.ClosedFloatingPointRange

data class WifiFrequency(val centerFrequency: Int, val channelWidth: Int) {
    fun getRange(): ClosedFloatingPointRange<Double> {
        // Using 2.0 avoids integer division, so width 5 gives a margin of 2.5.
        val margin = channelWidth / 2.0
        return (centerFrequency - margin) .. (centerFrequency + margin)
    }
}
