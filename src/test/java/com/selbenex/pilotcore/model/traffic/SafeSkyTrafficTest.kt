package com.selbenex.pilotcore.model.traffic

import android.view.View
import android.widget.EditText
import androidx.recyclerview.widget.RecyclerView
import com.selbenex.pilot.PilotApplication
import com.selbenex.pilot.StartApp
import com.selbenex.pilotcore.service.map.ArcGisMapService
import com.selbenex.pilotcore.service.system.FlightLogTest
import com.selbenex.pilotkit.service.map.MapService
import com.selbenex.pilotshell.R
import com.selbenex.pilotshell.common.PilotShellComponent
import com.selbenex.pilotshell.ui.register.Screens
import com.sytenix.geometry.Point
import com.sytenix.mapping.symbology.CompositeSymbol
import com.sytenix.mapping.symbology.Symbol
import com.sytenix.mapping.symbology.TextSymbol
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import server.Server
import kotlin.math.abs

/**
 * From the start with the stand-in server (SafeSky's stand-in on its TLS port) and the stand-in aircraft: a pilot who
 * has joined a mission sees SafeSky's aircraft around the drone on the map, each labelled with its height above it.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(application = PilotApplication::class)
class SafeSkyTrafficTest {

    @Test
    fun safeSkyAircraftAroundTheDroneShowOnTheMap() {
        val server = Screens.server()
        val port = server.listen(0)
        server.listen(server.settings.getAsJsonObject("tls").get("port").asInt, Server.tls(server.settings))
        try {
            val activity = FlightLogTest.signInOnController(port)
            fun view(id: Int) = activity.window.decorView.findViewById<View>(id)
            Screens.settle(60_000) { view(R.id.flyLayout)?.isEnabled == true }
            view(R.id.flyLayout).performClick()
            Screens.settle { view(R.id.searchText)?.isShown == true }
            (view(R.id.searchText) as EditText).setText("RIVER1")
            view(R.id.addButton).performClick()
            Screens.settle(60_000) { ((view(R.id.missionList) as RecyclerView).adapter?.itemCount ?: 0) > 1 }
            view(R.id.joinButton).performClick()
            Screens.settle(60_000) { StartApp.currentDestination(activity) == "main" }
            FlightLogTest.connected()

            // The settings' helicopter (450 m) and glider (900 m) are under the asked ceiling; the jet is above it.
            val overlay = (PilotShellComponent().getKoin().get<MapService>() as ArcGisMapService).trafficRenderer.graphicsLayer
            fun texts(symbol: Symbol?): List<String> = when (symbol) {
                is CompositeSymbol -> symbol.symbols.flatMap(::texts)
                is TextSymbol -> listOf(symbol.text)
                else -> listOf()
            }
            val labelled = { overlay.graphics.toList().filter { texts(it.symbol).isNotEmpty() } }
            Screens.settle(120_000) { labelled().size == 2 }
            assertEquals(listOf("+1476.", "+2,900"), labelled().flatMap { texts(it.symbol) }.sorted())
            labelled().forEach {
                val point = it.geometry as Point
                assertTrue(abs(point.y - 47.0) < 0.2 && abs(point.x - 8.0) < 0.2)
            }
        } finally {
            server.stop()
        }
    }
}
