/*
 * Starts the app with the aircraft property at 1.5 and a controller build identity, activates the
 * first system plugin and waits for a connected system. It then reads the first flight
 * controller's location, altitude and return-to-home state, each through a subscription that await
 * polls. The fields of StandInAircraft give the expected values and can be changed, as the
 * altitude is here, to move the telemetry.
 */
package com.selbenex.ixteto15system

import android.content.pm.PackageManager
import com.ixteto.sdk.StandInAircraft
import com.selbenex.pilot.PilotApplication
import com.selbenex.pilot.Plugins
import com.selbenex.pilot.StartApp
import com.selbenex.pilot.StartApp.Companion.await
import com.selbenex.pilotkit.model.SystemState
import com.selbenex.pilotkit.model.flightplanning.Location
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
 * With the older SDK's stand-in aircraft on, the Ixteto 1.5 plugin on an Ixteto smart controller connects an EVO II: its position and
 * its height above ground show, and return to home changes its state.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = PilotApplication::class)
class Ixteto15AircraftTest {

    @Test
    fun standInAircraft_connectsReportsAndReturnsHome() {
        System.setProperty(StandInAircraft.PROPERTY, "1.5")
        ShadowBuild.setManufacturer("QUALCOMM")
        ShadowBuild.setModel("RCPad")
        val app = RuntimeEnvironment.getApplication()
        // Grants every permission the package declares before the pilot starts.
        shadowOf(app).grantPermissions(*app.packageManager.getPackageInfo(app.packageName, PackageManager.GET_PERMISSIONS).requestedPermissions!!)
        StartApp.startPilot()
        // Activates the first system plugin; the subscription starts it.
        Plugins.system[0].activate(app).subscribe()
        var state: SystemState? = null
        PilotShellComponent().getKoin().get<SystemService>().systemState.subscribe { state = it }
        await { state is SystemState.Connected }

        val flightController = (state as SystemState.Connected).system.aircraft.flightControllerManager.components.first()
        var location: Location? = null
        // Only the first location is needed, and its latitude must equal the aircraft's to within
        // 1e-9.
        flightController.location.take(1).subscribe { location = it }
        await { location != null }
        assertEquals(StandInAircraft.latitude, location!!.latitude, 1e-9)

        // Up in the air, the telemetry's AGL is the height above home, positive.
        StandInAircraft.altitude = 35.0
        var agl: Double? = null
        // Keeps the latest AGL reading, and await polls until it reaches 35.
        flightController.altitude.subscribe { agl = it.agl.value }
        await { agl == 35.0 }
        assertEquals(35.0, agl!!, 1e-9)

        var rth: Boolean? = null
        // The state starts false on the ground; executeRth must complete and turn it true.
        flightController.isRth.subscribe { rth = it }
        await { rth == false }
        (flightController as ReturnToHomeCapable).executeRth().test().also { await { rth == true } }.assertComplete()
        assertEquals(true, rth)
    }
}
