/*
 * Builds a KMZ from two NavigateToWaypointCommand entries with BaseWaypointKmzBuilder, then opens
 * it as a zip. The test checks the entry names and the coordinates and heights in the waylines
 * file.
 */
package com.selbenex.dji5system.model.flightplanning

import android.content.Context
import com.selbenex.dji5system.common.Dji5Component
import com.selbenex.pilotkit.model.flightplanning.DroneConstraint
import com.selbenex.pilotkit.model.flightplanning.Location
import java.util.zip.ZipFile
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.dsl.koinApplication
import org.koin.dsl.module
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class BaseWaypointKmzBuilderTest {

    @Test
    fun waypointsOfAKitFlightPlanBecomeAKmzWithTemplateAndWaylines() {
        val context: Context = RuntimeEnvironment.getApplication()
        // Dji5Component is given a Koin application that holds only the context, before the
        // builder runs.
        Dji5Component.koinApplication = koinApplication { modules(module { single { context } }) }
        val constraint = DroneConstraint(
            ascentVelocity = 5f, descentVelocity = 3f, flightTime = 1800f, maximumAltitude = 120f,
            maximumAngularVelocity = 90f, maximumVelocity = 15f, minimumAngularVelocity = 1f,
            minimumVelocity = 0.5f, photoTime = 2f, maxWind = 12f
        )
        val plan = listOf(Location(47.3769, 8.5417), Location(47.3775, 8.5430))
        val commands = plan.map { NavigateToWaypointCommand(it.latitude, it.longitude, 40f, 0f, 8f) }

        // The 2 passed to build shows up in the file name, waypoints2.kmz.
        val kmz = BaseWaypointKmzBuilder(constraint, Dji5Metadata.unknown).build(KmzData(commands, false), 2)

        assertEquals("waypoints2.kmz", kmz.name)
        ZipFile(kmz).use { zip ->
            val names = zip.entries().toList().map { it.name }
            assertTrue(names.toString(), names.any { it.endsWith("template.kml") })
            val waylinesEntry = zip.entries().toList().first { it.name.endsWith("waylines.wpml") }
            val waylines = zip.getInputStream(waylinesEntry).bufferedReader().readText()
            // Coordinates are written longitude first, and 8.5430 is expected as 8.543. The index
            // comparison also requires the waypoints to stay in plan order.
            val first = waylines.indexOf("<coordinates>8.5417,47.3769</coordinates>")
            val second = waylines.indexOf("<coordinates>8.543,47.3775</coordinates>")
            assertTrue(waylines, first >= 0 && second > first)
            // The 40f passed to each command appears as an executeHeight of 40.0.
            assertTrue(waylines, waylines.contains("<wpml:executeHeight>40.0</wpml:executeHeight>"))
        }
    }
}
