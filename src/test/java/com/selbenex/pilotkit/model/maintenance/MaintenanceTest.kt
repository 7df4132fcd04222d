package com.selbenex.pilotkit.model.maintenance

import com.selbenex.pilotcore.service.system.JsonSerializer
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/**
 * The maintenance job: the server's overdue maintenances are read with the app's serializer and
 * turned into the items shown; incomplete items are dropped.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class MaintenanceTest {

    private fun item(dueDate: String, type: String? = "FlightHours") = """{"id":"m1","scheduledMaintenanceName":"Props",
        "maintenanceType":"Inspection","name":"Check props","dueDate":"$dueDate","archived":false,"future":false,
        "scheduledMaintenanceAssignedUser":"pilot","hardwareSerialNumber":"SN1",
        "scheduledMaintenanceProcedureNames":["Proc A","Proc B"],
        "scheduledMaintenanceType":${type?.let { "\"$it\"" }},"scheduledMaintenancePeriodValue":"50"}"""

    @Test
    fun overdueItemsBecomeMaintenancesAndIncompleteOnesAreDropped() {
        val server = JsonSerializer().deserialize(
            ServerMaintenance::class.java,
            """{"serialNumber":"SN1","overdueMaintenances":[${item("2026-11-30T23:30:00-05:00")},
                ${item("not a date")},${item("2026-11-30T10:00:00Z", null)},${item("2026-11-30T10:00:00Z", "NewType")}]}"""
        )!!
        val items = server.overdueMaintenances!!.map { Maintenance.fromJson(it) }

        val maintenance = items[0]!!
        // The due date keeps the server's own offset.
        assertEquals("2026-11-30", maintenance.dueDateStr)
        assertEquals("Proc A", maintenance.procedure)
        assertEquals("SN1", maintenance.serialNumber)
        assertNull(items[1])
        assertNull(items[2])
        // A schedule type the app does not know drops only that item.
        assertNull(items[3])
    }
}
