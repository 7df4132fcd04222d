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
}
