/*
 * Builds the drone battery display state from the focus flag, an aggregate value and an optional
 * pair of per-battery percentages. The aggregate value is passed unchanged as aggregatePercent in
 * both variants.
 */
package com.selbenex.pilotshell.ui.systeminfo

import com.selbenex.pilotshell.model.systeminfo.BatteryState

import io.reactivex.rxjava3.functions.Function3

object DroneBatteryStateCombiner : Function3<
        Boolean,
        Int,
        Pair<Int?, Int?>,
        BatteryState> {

    override fun apply(
        hasFocus: Boolean,
        batteryMinute: Int,
        batteryPercentages: Pair<Int?, Int?>,
    ): BatteryState {
        val (batteryOne, batteryTwo) = batteryPercentages

        // Dual is chosen only when both values are present. For example, (80, null) or (null,
        // null) gives Single, which is why the !! below cannot throw.
        val isDualBattery = batteryOne != null && batteryTwo != null
        return if (isDualBattery)
            BatteryState.Dual(
                focused = hasFocus,
                aggregatePercent = batteryMinute,
                leftPercent = batteryOne!!,
                rightPercent = batteryTwo!!,
            )
        else
            BatteryState.Single(
                focused = hasFocus,
                aggregatePercent = batteryMinute,
            )
    }
}
