/*
 * Drives the app through the organization and credential screens against an in-process server on a
 * free port, submits a wrong password, then checks that the error text shows and that navigation
 * stays put.
 */
package com.selbenex.pilotshell.ui.register

import com.selbenex.pilot.PilotApplication
import com.selbenex.pilot.StartApp
import com.selbenex.pilotshell.ui.register.Screens.click
import com.selbenex.pilotshell.ui.register.Screens.destination
import com.selbenex.pilotshell.ui.register.Screens.enterOrganization
import com.selbenex.pilotshell.ui.register.Screens.settle
import com.selbenex.pilotshell.ui.register.Screens.texts
import com.selbenex.pilotshell.ui.register.Screens.type
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** A wrong password: the server answers 401 and the credential screen shows its error. */
@RunWith(RobolectricTestRunner::class)
@Config(application = PilotApplication::class)
class CredentialErrorTest {

    /**
     * JUnit builds a new test instance for each test method, so each test gets its own server.
     */
    private val server = Screens.server()
    /**
     * listen(0) binds a free port and returns it; enterOrganization puts it into the login code so
     * the app calls this server.
     */
    private val port = server.listen(0)

    @After
    fun stop() = server.stop()

    @Test
    fun wrongPasswordShowsTheCredentialError() {
        val activity = StartApp.startPilot()
        enterOrganization("rescue", port)
        type("email hint", "ada@valley.test")
        type("password", "not-her-password")
        click("Common submit")
        // settle runs the main looper until the error text appears or 10 s pass; it never fails on
        // timeout, so the assertions below do the checking.
        settle { "Register credential error" in texts() }

        assertTrue("Register credential error" in texts())
        // The destination is still credential, so the 401 did not move navigation on.
        assertEquals("credential", destination(activity))
    }
}
