/*
 * Walks a new user through every registration screen against an in-process server, then checks
 * that navigation reached mission and that the server kept the device name typed on the device
 * screen. Each step waits with settle for the next screen's text or destination before acting,
 * because screen changes arrive through the main looper.
 */
package com.selbenex.pilotshell.ui.register

import com.selbenex.pilot.PilotApplication
import com.selbenex.pilot.StartApp
import com.selbenex.pilotshell.ui.register.Screens.click
import com.selbenex.pilotshell.ui.register.Screens.destination
import com.selbenex.pilotshell.ui.register.Screens.enterOrganization
import com.selbenex.pilotshell.ui.register.Screens.enterPin
import com.selbenex.pilotshell.ui.register.Screens.fields
import com.selbenex.pilotshell.ui.register.Screens.look
import com.selbenex.pilotshell.ui.register.Screens.settle
import com.selbenex.pilotshell.ui.register.Screens.texts
import com.selbenex.pilotshell.ui.register.Screens.type
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.text.AnnotatedString
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import server.Api

/** Registration from the start against the stand-in server: organization, credentials, MFA code, device, pilot, PIN. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(application = PilotApplication::class)
class RegisterTest {

    private val server = Screens.server()
    private val port = server.listen(0)

    @After
    fun stop() = server.stop()

    @Test
    fun registerWithMfaThenPinReachesMission() {
        val activity = StartApp.startPilot()
        enterOrganization("rescue", port)
        type("email hint", "grace@valley.test")
        type("password", "owl-7")
        click("Common submit")
        settle { destination(activity) == "mfa" }
        // With no condition, settle just runs the looper for a full second so the code boxes are
        // in place before they are filled.
        settle(1000)
        // The last six SetText fields are taken as the code boxes, and zip pairs each with one
        // digit of 246810: the first box gets 2 and the sixth gets 0.
        fields().takeLast(6).zip("246810".toList()).forEach { (field, digit) ->
            field.config[SemanticsActions.SetText].action!!.invoke(AnnotatedString(digit.toString()))
            // Runs the looper for 300 ms after each digit so the screen reacts before the next one
            // is set.
            settle(300)
        }
        settle { "Register device alias" in texts() }
        type("device alias", "Grace's tablet")
        type("device name", "Field kit 2")
        click("Common submit")
        settle { destination(activity) == "pilot" }
        // look draws the windows so Compose lays out the pilot list; until then the name may be
        // missing from the semantics tree.
        settle(2000) { look(); "Grace Hopper" in texts() }
        click("Grace Hopper")
        enterPin("1357")
        settle { destination(activity) == "mission" }

        assertEquals("mission", destination(activity))
        // single() fails unless there is exactly one Api part and it holds exactly one device, so
        // a second registered device fails the test here.
        val device = server.parts.filterIsInstance<Api>().single().devices.values.single()
        assertEquals("Field kit 2", device.get("organizationDeviceName").asString)
    }
}
