package com.selbenex.pilotshell.ui.map.manager.basemap

import android.location.Location
import android.location.LocationManager
import android.view.View
import androidx.appcompat.widget.ListPopupWindow
import androidx.recyclerview.widget.RecyclerView
import com.selbenex.pilot.PilotApplication
import com.selbenex.pilot.StartApp
import com.selbenex.pilot.StartApp.Companion.await
import com.selbenex.pilotcore.common.room.PilotDatabase
import com.selbenex.pilotshell.R
import com.selbenex.pilotshell.ui.map.manager.LayerManagerTest
import com.selbenex.pilotshell.ui.map.manager.dataimagery.ActiveLayerAction
import com.sytenix.mapping.layers.ArcGISTiledLayer
import com.sytenix.mapping.view.MapView
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import server.Server
import server.parts
import java.io.File

/**
 * A basemap taken offline from the layer manager: its tiles come from the stand-in server (ArcGIS Online's tiled
 * services), it is listed among the cached basemaps, chosen there with the server off, and removed from there. A class
 * of its own: a second start in one JVM shows an empty basemap list (BasemapTest).
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = PilotApplication::class)
class BasemapDownloadTest {

    private val settings = Server.settings(File("../../stubs/server/settings.json"))
    private val server = Server(settings).apply { parts += parts(this) }
    private val port = server.listen(0)

    init {
        server.listen(settings.getAsJsonObject("tls").get("port").asInt, Server.tls(settings))
    }

    @After
    fun stop() = server.stop()

    @Test
    fun aBasemapDownloadedIsListedUsedOfflineAndRemoved() {
        val main = LayerManagerTest.startSignedIn(server, port)
        val activity = main.requireActivity()
        // The phone's GPS fix, and the map centred on the pilot.
        val gps = activity.getSystemService(LocationManager::class.java)
        shadowOf(gps).simulateLocation(Location(LocationManager.GPS_PROVIDER).apply { latitude = 45.5; longitude = -73.25; time = System.currentTimeMillis() })
        StartApp.settle { false }
        main.requireView().findViewById<View>(R.id.centerPilotButton).performClick()
        StartApp.settle { false }
        main.requireView().findViewById<View>(R.id.layerButton).performClick()
        StartApp.settle { false }
        LayerManagerTest.tap(activity.window.decorView, "Content desc cache basemap")
        activity.findViewById<View>(R.id.saveBtn).performClick()

        val dao = (activity.application as PilotApplication).koinApplication.koin.get<PilotDatabase>().cachedBasemapDao
        await(120) { dao.getAll().blockingFirst().isNotEmpty() }
        val cached = dao.getAll().blockingFirst().single()
        assertEquals(0, cached.basemapID)
        assertTrue(File(cached.url).walk().any { it.isFile && it.length() > 0 })

        // Offline (the stand-in server stopped), the cached basemaps' folder alone is listed; opened, the downloaded
        // one is chosen and the map draws it from its files, then it is deleted through its menu.
        server.stop()
        val list = main.requireView().findViewById<RecyclerView>(R.id.layerList)
        await(120) { list.adapter!!.itemCount == 1 }
        row(list, 0).performClick()
        await(120) { list.adapter!!.itemCount == 2 }
        row(list, 1).performClick()
        val mapView = main.requireView().findViewById<MapView>(R.id.mapView)
        await(120) { mapView.map?.basemap?.baseLayers?.any { it is ArcGISTiledLayer && it.url.startsWith(cached.url) } == true }
        assertEquals(File(cached.url, "0").path, (mapView.map!!.basemap!!.baseLayers.single() as ArcGISTiledLayer).url)

        row(list, 1).findViewById<View>(R.id.overflowMenuButton).performClick()
        val holder = list.findViewHolderForAdapterPosition(1)!!
        val menu = holder.javaClass.getDeclaredField("popUpWindow").apply { isAccessible = true }.get(holder) as ListPopupWindow
        menu.performItemClick((0 until menu.listView!!.adapter.count).first { menu.listView!!.adapter.getItem(it) == ActiveLayerAction.Delete })
        StartApp.settle { dao.getAll().blockingFirst().isEmpty() }

        assertEquals(emptyList<Any>(), dao.getAll().blockingFirst())
        assertFalse(File(cached.url).exists())
    }

    /** Settles until [done], for up to two minutes: a download, or the hubs' losing the server, may take long. */
    private fun row(list: RecyclerView, position: Int): View {
        list.measure(View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 400, 800)
        return list.findViewHolderForAdapterPosition(position)!!.itemView
    }
}
