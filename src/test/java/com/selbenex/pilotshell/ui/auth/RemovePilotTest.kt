/*
 * Drives the app end to end against a local test server: it registers one pilot through the
 * screens and opens the removal screen from the profile list's delete action. It then confirms the
 * removal and reads AuthService from the application's Koin container to check that its pilot and
 * organization streams both hold empty lists. Each test instance builds its own server, which
 * listens at construction and is stopped after the test.
 */
package com.selbenex.pilotshell.ui.auth

import com.selbenex.pilot.PilotApplication
import com.selbenex.pilot.StartApp
import com.selbenex.pilotkit.service.auth.AuthService
import com.selbenex.pilotshell.ui.register.Screens
import com.selbenex.pilotshell.ui.register.Screens.click
import com.selbenex.pilotshell.ui.register.Screens.destination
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

/** Removing the only pilot from the profile list: the pilot and its organization leave the device. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(application = PilotApplication::class)
class RemovePilotTest {

    /**
     * JUnit makes a new instance for each test method, so every test starts with a fresh server
     * and its own sessions.
     */
    private val server = Screens.server()
    /**
     * Port 0 asks for any free port; the port actually bound is what register is given to reach
     * the server.
     */
    private val port = server.listen(0)

    @After
    fun stop() = server.stop()

    @Test
    fun removedPilotLeavesTheList() {
        val activity = StartApp.startPilot()
        Screens.register(activity, port, "rescue", "ada@valley.test", "kite-42", "Ada Lovelace")
        click("Common delete")
        // Waits until the navigation destination is the remove screen, then gives it a further
        // settle before its texts are read.
        settle { destination(activity) == "remove" }
        settle(500)
        // The pilot's name is matched as a substring of whatever shown text contains it, not as a
        // whole text.
        assertTrue(texts().any { it.contains("Auth remove 1Ada Lovelace") })
        click("Common remove")
        settle(3000)

        // blockingFirst takes the first value each stream emits. Both values must be empty lists
        // for the pilot and its organization to count as gone from the device.
        val authService = (RuntimeEnvironment.getApplication() as PilotApplication).koinApplication.koin.get<AuthService>()
        assertEquals(emptyList<Any>(), authService.pilots.blockingFirst())
        assertEquals(emptyList<Any>(), authService.organizations.blockingFirst())
    }
}
