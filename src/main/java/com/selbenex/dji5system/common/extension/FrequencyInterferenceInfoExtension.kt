/*
 * Exposes an interference entry's frequency span as a range.
 */
package com.selbenex.dji5system.common.extension

import dji.sdk.keyvalue.value.airlink.FrequencyInterferenceInfo
import kotlin.ranges.ClosedFloatingPointRange

/**
 * Both ends are inclusive, and a frequencyFrom above frequencyTo gives an empty range.
 */
internal val FrequencyInterferenceInfo.range : ClosedFloatingPointRange<Double>
    get() = frequencyFrom .. frequencyTo
