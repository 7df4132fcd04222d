package com.selbenex.pilotcore.model.firmware

import com.ixteto.drone.sdk.pbprotocol.StandInAircraft
import com.selbenex.ixteto20system.Ixteto20AircraftTest
import com.selbenex.pilot.PilotApplication
import com.selbenex.pilot.StartApp
import com.selbenex.pilotcore.service.system.JsonSerializer
import com.selbenex.pilotkit.model.log.DsLog
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import java.util.concurrent.CopyOnWriteArrayList

/**
 * The firmware compatibility job: the approved list is read with the app's serializer and the
 * connected aircraft's versions are checked against it. From the start with the Ixteto 2.0 stand-in aircraft
 * connected, the service reads the list that the app ships (its asset) without an error.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = PilotApplication::class)
class FirmwareCompatibilityTest {

    private val compatibility = JsonSerializer().deserialize(
        FirmwareCompatibility::class.java,
        """{"aircraft":[{"make":"Maker","model":"M30","approved":[
            {"aircraftFirmware":"2.14.1","controllerFirmware":"1.2"},
            {"aircraftFirmware":"2.15"}]}]}"""
    )!!

    @Test
    fun approvedVersionsMatchLooselyAndOthersAreReported() {
        // "V2.14.11" starts with the approved 2.14.1 after normalisation; its controller is 1.2.x.
        assertTrue(compatibility.findMismatches(" maker ", "m30", "V2.14.11", "1.2.3").isEmpty())
        // Unknown aircraft: nothing to compare against.
        assertTrue(compatibility.findMismatches("Maker", "M3", "0.1", "0.1").isEmpty())

        val controller = compatibility.findMismatches("Maker", "M30", "2.14.1", "1.1")
        assertEquals(listOf(FirmwareMismatch(FirmwareComponent.Controller, "M30", "1.1", listOf("1.2"))), controller)

        // No aircraft match: every pair is a candidate, and the 2.15 pair accepts any controller.
        val aircraft = compatibility.findMismatches("Maker", "M30", "2.13", "9.9")
        assertEquals(listOf(FirmwareMismatch(FirmwareComponent.Aircraft, "M30", "2.13", listOf("2.14.1", "2.15"))), aircraft)
    }

    @Test
    fun theShippedListIsReadWithTheStandInAircraftConnected() {
        try {
            Ixteto20AircraftTest.connect()
            val logs = CopyOnWriteArrayList<String>()
            DsLog.values.filter { it.second == "FirmwareCompatibilityService" }.subscribe { logs += it.third }
            StartApp.await { logs.isNotEmpty() }
            assertEquals(listOf("Loaded firmware compatibility for 0 aircrafts"), logs)
        } finally {
            System.clearProperty(StandInAircraft.PROPERTY)
        }
    }
}
