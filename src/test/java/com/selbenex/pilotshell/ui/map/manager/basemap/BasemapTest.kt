/*
 * Starts a local server with its parts installed, signs in against it, opens the layer manager and
 * clicks the row at position 4 of the list. It then checks through the map service that basemap id
 * 4 is the only selected basemap, and that the map's base layers are one vector tiled layer with
 * the dark style's URL. The server is stopped after each test.
 */
package com.selbenex.pilotshell.ui.map.manager.basemap

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.selbenex.pilot.PilotApplication
import com.selbenex.pilot.StartApp
import com.selbenex.pilotcore.service.map.ArcGisMapService
import com.selbenex.pilotkit.model.map.ArcGisUrls
import com.selbenex.pilotkit.service.map.MapService
import com.selbenex.pilotshell.R
import com.selbenex.pilotshell.ui.map.manager.LayerManagerTest
import com.sytenix.mapping.layers.ArcGISVectorTiledLayer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import server.Server
import server.parts
import java.io.File

/** The layer manager's basemaps, online through the stand-in server's hubs. */
@RunWith(RobolectricTestRunner::class)
@Config(application = PilotApplication::class)
class BasemapTest {

    /**
     * listen(0) asks for a free port, and the port returned goes into every hub URL of the
     * signed-in pilot.
     */
    private val server = Server(Server.settings(File("../../stubs/server/settings.json"))).apply { parts += parts(this) }
    private val port = server.listen(0)

    @After
    fun stop() = server.stop()

    @Test
    fun aBasemapChosenIsTheMapsBasemap() {
        val main = LayerManagerTest.startSignedIn(server, port)
        main.requireView().findViewById<View>(R.id.layerButton).performClick()
        StartApp.settle { false }
        val list = main.requireView().findViewById<RecyclerView>(R.id.layerList)
        // Position 4 of the list is expected to be the basemap with id 4, as the assertion below
        // checks.
        row(list, 4).performClick()

        val map = (RuntimeEnvironment.getApplication() as PilotApplication).koinApplication.koin.get<MapService>() as ArcGisMapService
        // Waits for the first base layer to become a vector tiled layer, which signals that the
        // map has swapped its basemap.
        StartApp.settle { map.map.value!!.basemap!!.baseLayers.firstOrNull() is ArcGISVectorTiledLayer }
        assertEquals(listOf(4), map.basemaps.value!!.filter { it.isSelected }.map { it.id })
        // Exactly one base layer is expected, with the dark style's URL from ArcGisUrls.
        assertEquals(listOf(ArcGisUrls().vectorTileLayers.dark), map.map.value!!.basemap!!.baseLayers.map { (it as ArcGISVectorTiledLayer).url })
    }

    /**
     * Lays the list out at 400 by 600 before the lookup, so the holder at the requested position
     * must fit in that area or !! throws.
     */
    private fun row(list: RecyclerView, position: Int): View {
        list.measure(View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 400, 600)
        return list.findViewHolderForAdapterPosition(position)!!.itemView
    }
}
