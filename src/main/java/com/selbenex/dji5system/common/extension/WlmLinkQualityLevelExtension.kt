/*
 * Converts the cellular link quality level into a Signal strength.
 */
package com.selbenex.dji5system.common.extension

import com.selbenex.pilotkit.model.Signal
import dji.sdk.keyvalue.value.airlink.WlmLinkQualityLevel

/**
 * Levels 1 to 5 map to 20 through 100 in steps of 20; other values give 0.
 */
fun WlmLinkQualityLevel.toSignal(): Signal =
    when (this) {
        WlmLinkQualityLevel.LEVEL_1 -> Signal(20)
        WlmLinkQualityLevel.LEVEL_2 -> Signal(40)
        WlmLinkQualityLevel.LEVEL_3 -> Signal(60)
        WlmLinkQualityLevel.LEVEL_4 -> Signal(80)
        WlmLinkQualityLevel.LEVEL_5 -> Signal(100)
        else -> Signal(0)
    }
