package com.selbenex.pilotcore.model.dsr

import com.selbenex.pilotkit.model.alert.Alert
import com.selbenex.pilotkit.model.dsr.DockAlert
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test

/**
 * Dock alert lines: text between the first and the last colon is the message, the number after
 * the last colon is the timestamp and the id.
 */
class DockAlertParsingTest {

    @Test
    fun parsesMessageAndTimestamp() {
        assertEquals(
            DockAlert(message = "cover open", severity = Alert.Severity.Warning.ordinal, timestamp = 40.0, id = "40.0"),
            "T:cover   open:40".toDockAlert(Alert.Severity.Warning)
        )
    }

    @Test
    fun rejectsLinesWithoutTwoColonsOrANumber() {
        assertNull("T:40".toDockAlert(Alert.Severity.Info))
        assertNull("no colon".toDockAlert(Alert.Severity.Info))
        assertNull("T:cover:open".toDockAlert(Alert.Severity.Info))
    }
}
