/*
 * Edits the server's settings before it listens, so the organization with id rescue has a licence
 * ending five days from now. It then registers and chooses a pilot of that organization. The app
 * must land on the expire screen, with the warning and the organization name in one text.
 */
package com.selbenex.pilotshell.ui.auth

import com.selbenex.pilot.PilotApplication
import com.selbenex.pilot.StartApp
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
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import java.time.LocalDateTime

/** An organization whose licence ends within 10 days: choosing its pilot shows the expiry warning. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(application = PilotApplication::class)
class ExpireTest {

    /**
     * The expiry is written as an ISO local date-time without fractional seconds. first throws if
     * no organization has the id rescue.
     */
    private val server = Screens.server().apply {
        settings.getAsJsonArray("organizations").first { it.asJsonObject.get("id").asString == "rescue" }.asJsonObject
            .addProperty("licenceExpires", LocalDateTime.now().plusDays(5).withNano(0).toString())
    }
    /**
     * listen comes after the edit, so the server serves the changed expiry from its first request.
     */
    private val port = server.listen(0)

    @After
    fun stop() = server.stop()

    @Test
    fun licenceEndingSoonShowsTheWarning() {
        val activity = StartApp.startPilot()
        Screens.register(activity, port, "rescue", "ada@valley.test", "kite-42", "Ada Lovelace")
        click("Ada Lovelace")
        settle { destination(activity) == "expire" }
        settle(500)

        // Checked again after the extra settle, so a screen that opens and then moves on fails the
        // test.
        assertEquals("expire", destination(activity))
        assertTrue(texts().any { it.contains("Auth expiring") && it.contains("Valley Rescue") })
    }
}
