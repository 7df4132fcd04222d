package com.selbenex.pilotshell.model.systeminfo

import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test

/**
 * The drone battery in the system info bar: two sides are shown only when both batteries report.
 */
class BatteryStateTest {

    @Test
    fun bothBatteriesReportingGiveDualWithEachSide() {
        val state = BatteryState.of(isCommandPanelFocused = true, aggregate = 55, dualBatteries = 40 to 70)

        assertTrue(state is BatteryState.Dual)
        state as BatteryState.Dual
        assertEquals(55, state.aggregatePercent)
        assertEquals(40, state.leftPercent)
        assertEquals(70, state.rightPercent)
        assertTrue(state.focused)
    }

    @Test
    fun aMissingBatteryOnEitherSideGivesSingle() {
        // A battery that does not report reads as -1.
        assertTrue(BatteryState.of(false, 55, -1 to 70) is BatteryState.Single)
        assertTrue(BatteryState.of(false, 55, 40 to -1) is BatteryState.Single)
        assertEquals(55, BatteryState.of(false, 55, -1 to -1).aggregatePercent)
    }

    @Test
    fun anEmptyBatteryStillCountsAsReporting() {
        assertTrue(BatteryState.of(false, 0, 0 to 0) is BatteryState.Dual)
    }
}
