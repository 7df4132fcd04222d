/*
 * Divides a battery percentage over 100 by 100 repeatedly, so 9000 becomes 90.
 */
package com.selbenex.dji4system.common.extension

import dji.common.battery.BatteryState

val BatteryState.boundedChargeRemainingInPercent
    get() = chargeRemainingInPercent.let { p ->
        var bounded = p
        while (bounded > 100) bounded /= 100
        return@let bounded
    }
