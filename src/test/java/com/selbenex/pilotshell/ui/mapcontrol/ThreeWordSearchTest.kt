package com.selbenex.pilotshell.ui.mapcontrol

import com.selbenex.pilot.PilotApplication
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import server.Server
import server.parts
import java.io.File

/** Map search from the map control: a three-word address goes to ElneVia (its stand-in) and its place is marked. */
@RunWith(RobolectricTestRunner::class)
@Config(application = PilotApplication::class)
class ThreeWordSearchTest {

    @Test
    fun aThreeWordAddressMarksItsPlace() {
        val settings = Server.settings(File("../../stubs/server/settings.json"))
        val elneVia = Server(settings).apply { parts += parts(this) }
        elneVia.listen(settings.getAsJsonObject("tls").get("port").asInt, Server.tls(settings))
        try {
            // The stand-in's address of the cell at 59.3293, 18.0686.
            val point = MapSearchTest.search("zefupa.nasene.dubela")
            assertEquals(59.3293, point.y, 1e-4)
            assertEquals(18.0686, point.x, 1e-4)
        } finally {
            elneVia.stop()
        }
    }
}
