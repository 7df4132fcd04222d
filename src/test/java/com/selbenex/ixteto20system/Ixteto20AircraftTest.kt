/*
 * Brings the app up on the second system plugin and checks the connected aircraft's flight
 * controller. Its location, satellite count and return-to-home flag are subscribed into local
 * variables, polled with StartApp.settle, and compared with StandInAircraft's values. connect()
 * follows the same order as the Ixteto 1.5 start: SDK property and Build identity first, then
 * every requested permission granted, the app started and Plugins.system[1] activated. It then
 * polls the SystemService state until Connected and returns the whole Connected state, not only
 * the aircraft.
 */
package com.selbenex.ixteto20system

import android.content.pm.PackageManager
import com.ixteto.drone.sdk.pbprotocol.StandInAircraft
import com.selbenex.pilot.PilotApplication
import com.selbenex.pilot.Plugins
import com.selbenex.pilot.StartApp
import com.selbenex.pilot.StartApp.Companion.await
import com.selbenex.pilotkit.model.flightplanning.Location
import com.selbenex.pilotkit.model.SystemState
import com.selbenex.pilotkit.model.hub.dsr.drone.capability.flightcontroller.ReturnToHomeCapable
import com.selbenex.pilotkit.service.system.SystemService
import com.selbenex.pilotshell.common.PilotShellComponent
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowBuild

/**
 * With the stand-in aircraft on, the app on an Ixteto smart controller activates the Ixteto 2.0 plugin, which
 * connects the aircraft: its telemetry shows, and return to home changes its state.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = PilotApplication::class)
class Ixteto20AircraftTest {

    @Test
    fun standInAircraft_connectsReportsAndReturnsHome() {
        val state = connect()

        val flightController = state.system.aircraft.flightControllerManager.components.first()
        var location: Location? = null
        var satellites: Int? = null
        var rth: Boolean? = null
        flightController.location.subscribe { location = it }
        flightController.satellites.subscribe { satellites = it }
        flightController.isRth.subscribe { rth = it }
        StartApp.settle { location != null && satellites != null }
        // Latitude is compared within a tolerance of 1e-9 rather than exactly.
        assertEquals(StandInAircraft.latitude, location!!.latitude, 1e-9)
        assertEquals(20, satellites)
        // rth is checked false before the call, so the true read later can only come from
        // executeRth.
        assertEquals(false, rth)

        (flightController as ReturnToHomeCapable).executeRth().test().also { StartApp.settle { rth == true } }.assertComplete()
        assertEquals(true, rth)
    }

    companion object {
        /** Starts the app on the Ixteto smart controller with the stand-in aircraft on, until the Ixteto 2.0 plugin connects it. */
        fun connect(): SystemState.Connected {
            System.setProperty(StandInAircraft.PROPERTY, "2.0")
            ShadowBuild.setManufacturer("QUALCOMM")
            ShadowBuild.setModel("RCPad")
            val app = RuntimeEnvironment.getApplication()
            shadowOf(app).grantPermissions(*app.packageManager.getPackageInfo(app.packageName, PackageManager.GET_PERMISSIONS).requestedPermissions!!)
            StartApp.startPilot()
            // Index 1 picks the second system plugin; the Ixteto 1.5 start uses index 0.
            Plugins.system[1].activate(app).subscribe()
            var state: SystemState? = null
            PilotShellComponent().getKoin().get<SystemService>().systemState.subscribe { state = it }
            await { state is SystemState.Connected }

            // The cast holds because the await above returns only once state is Connected.
            return state as SystemState.Connected
        }
    }
}
