/*
 * Checks which trigger type and parameter a Dji5ActionGroup reports. A group whose first two
 * numbers are equal triggers on reaching the point with "1". A group spanning two different
 * numbers triggers by its interval kind and value.
 */
package com.selbenex.dji5system.model.flightplanning.action

import com.selbenex.pilotkit.model.flightplanning.enums.FlightActionCaptureInterval
import org.junit.Assert.assertEquals
import org.junit.Test

class Dji5ActionGroupTest {

    @Test
    fun singleCommandGroupTriggersOnReachingThePoint() {
        val group = Dji5ActionGroup(3, 3, FlightActionCaptureInterval.TimeBased, 2.5f, emptyList())
        assertEquals("reachPoint" to "1", group.actionTriggerParams())
    }

    @Test
    fun spanningGroupTriggersByItsIntervalUnit() {
        assertEquals(
            "multipleTiming" to "2.5",
            Dji5ActionGroup(0, 4, FlightActionCaptureInterval.TimeBased, 2.5f, emptyList()).actionTriggerParams()
        )
        // The parameter is the Float's string form, so 5f is expected as "5.0".
        assertEquals(
            "multipleDistance" to "5.0",
            Dji5ActionGroup(0, 4, FlightActionCaptureInterval.DistanceBased, 5f, emptyList()).actionTriggerParams()
        )
        // The short form measures by distance with no interval.
        assertEquals("multipleDistance" to "0.0", Dji5ActionGroup(1, 2, emptyList()).actionTriggerParams())
    }
}
