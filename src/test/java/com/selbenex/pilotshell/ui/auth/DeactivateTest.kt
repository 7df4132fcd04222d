/*
 * Registers a pilot against the local server, finishes that activity and starts the app a second
 * time. It then empties the server's device list before the pilot is chosen. The app must route to
 * the deactivate screen and show the organization and the message in one text. After continue, the
 * auth service must hold no pilots.
 */
package com.selbenex.pilotshell.ui.auth

import com.selbenex.pilot.PilotApplication
import com.selbenex.pilot.StartApp
import com.selbenex.pilotkit.service.auth.AuthService
import com.selbenex.pilotshell.ui.register.Screens
import com.selbenex.pilotshell.ui.register.Screens.click
import com.selbenex.pilotshell.ui.register.Screens.destination
import com.selbenex.pilotshell.ui.register.Screens.look
import com.selbenex.pilotshell.ui.register.Screens.settle
import com.selbenex.pilotshell.ui.register.Screens.texts
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import server.Api

/** A signed-in pilot starts the app again; the sync finds the device unknown to the server (401): the pilot is deactivated. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(application = PilotApplication::class)
class DeactivateTest {

    private val server = Screens.server()
    private val port = server.listen(0)

    @After
    fun stop() = server.stop()

    @Test
    fun unknownDeviceDeactivatesThePilot() {
        val first = StartApp.startPilot()
        Screens.register(first, port, "rescue", "ada@valley.test", "kite-42", "Ada Lovelace")
        first.finish()
        val activity = StartApp.startPilot()
        // Waits, looking again on each pass, until the restarted app lists the stored pilot, so
        // the devices are cleared only after that.
        settle(3000) { look(); "Ada Lovelace" in texts() }
        // Clearing the devices on the server's one Api part makes the next sync find this device
        // unknown. single fails if there is no Api part or more than one.
        server.parts.filterIsInstance<Api>().single().devices.clear()
        click("Ada Lovelace")
        settle { destination(activity) == "deactivate" }
        settle(500)

        assertTrue(texts().any { it.contains("Valley Rescue") && it.contains("Auth deactivated") })
        click("Common continue")
        settle(2000)
        val authService = (RuntimeEnvironment.getApplication() as PilotApplication).koinApplication.koin.get<AuthService>()
        // The stored pilot list must be empty, so deactivation removes the pilot and does not only
        // sign it out.
        assertEquals(emptyList<Any>(), authService.pilots.blockingFirst())
    }
}
