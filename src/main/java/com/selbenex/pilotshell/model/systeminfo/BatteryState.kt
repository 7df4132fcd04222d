package com.selbenex.pilotshell.model.systeminfo

/**
 * Dual adds per-side percents alongside the aggregate; Single carries only the aggregate.
 */
sealed interface BatteryState {

    val aggregatePercent: Int

    val focused: Boolean

    class Dual(
        override val focused: Boolean,
        override val aggregatePercent: Int,
        val leftPercent: Int,
        val rightPercent: Int
    ) : BatteryState

    class Single(
        override val focused: Boolean,
        override val aggregatePercent: Int
    ) : BatteryState

    companion object {
        /**
         * Dual only when both side percents are present; a missing battery reads as -1, and then
         * only the aggregate is kept.
         */
        fun of(isCommandPanelFocused: Boolean, aggregate: Int, dualBatteries: Pair<Int, Int>): BatteryState {
            val (left, right) = dualBatteries
            return if (left >= 0 && right >= 0) {
                Dual(isCommandPanelFocused, aggregate, left, right)
            } else {
                Single(isCommandPanelFocused, aggregate)
            }
        }
    }
}
