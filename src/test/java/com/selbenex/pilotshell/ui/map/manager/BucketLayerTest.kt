/*
 * Builds an organization bucket as a folder on disk, holding one capabilities document and one
 * tile, and points the server's bucket settings at it. It also lists an imagery folder and a layer
 * in the organization's ops hub settings before the TLS listener starts. The pilot then starts as
 * organization "rescue", joins a mission, opens the layer library and adds the layer, and the test
 * waits for it among the map's operational layers. Last, it fetches what the map engine would: the
 * capabilities from the layer's URL, then a tile from the template they return.
 */
package com.selbenex.pilotshell.ui.map.manager

import android.view.View
import android.widget.EditText
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.JsonParser
import com.selbenex.pilot.PilotApplication
import com.selbenex.pilot.StartApp
import com.selbenex.pilotcore.service.map.ArcGisMapService
import com.selbenex.pilotkit.service.map.MapService
import com.selbenex.pilotshell.R
import com.selbenex.pilotshell.ui.main.MainScreenTest
import com.selbenex.pilotshell.ui.mission.FromTheStart
import com.selbenex.pilotshell.ui.register.Screens
import com.sytenix.mapping.layers.WmtsLayer
import okhttp3.OkHttpClient
import okhttp3.Request
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import server.Server
import java.io.File

/**
 * From the start with the stand-in server: a pilot in a mission adds the organization's imagery layer, kept in its S3
 * bucket (the bucket's stand-in), from the layer library; the map's layer reads it through the local HTTP server,
 * whose capabilities point the tiles back at it, and a tile comes from the bucket through the ops hub's signed URL.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = PilotApplication::class)
class BucketLayerTest : FromTheStart() {

    @Test
    fun theOrganizationsBucketLayerIsReadThroughTheLocalServer() {
        // The folder is wiped first so that files left by an earlier run cannot satisfy the test;
        // the path is relative to the JVM's working directory.
        val bucket = File("target/bucket-layer").apply { deleteRecursively() }
        // These bytes are only compared with the body the server returns at the end, so what
        // counts is that they come back unchanged.
        val tile = byteArrayOf(-119, 80, 78, 71, 13, 10, 26, 10, 7)
        bucket.resolve("rescue/imagery/ortho/1.0.0").mkdirs()
        // The template here names the bucket's own host, and the test later expects the copy
        // served through the local server to name the local server instead.
        bucket.resolve("rescue/imagery/ortho/1.0.0/WMTSCapabilities.xml").writeText("<Capabilities><Contents><Layer>" +
            "<ResourceURL template=\"https://rescue.s3.amazonaws.com/imagery/tiles/{TileMatrix}/{TileRow}/{TileCol}.png\"/></Layer></Contents></Capabilities>")
        // The tile path follows the template: TileMatrix 3, TileRow 4 and TileCol 2 give
        // tiles/3/4/2.png, the same values that are filled in at the end.
        bucket.resolve("rescue/imagery/tiles/3/4").mkdirs()
        bucket.resolve("rescue/imagery/tiles/3/4/2.png").writeBytes(tile)
        server.settings.getAsJsonObject("bucket").addProperty("folder", bucket.absolutePath)
        // f1 has an empty url and l1 names f1 as its parent, so the library shows Survey at
        // position 0 and shows Orthophoto at position 1 only after Survey is opened; wmtsLayerId
        // "ortho" matches the ortho/1.0.0 folder above.
        server.settings.getAsJsonObject("opsHub").getAsJsonObject("organizations").getAsJsonObject("rescue").add("imageryLayers",
            JsonParser.parseString("""[{"id": "f1", "name": "Survey", "url": "", "parentLayerId": "00000000-0000-0000-0000-000000000000"},
                {"id": "l1", "name": "Orthophoto", "url": "https://rescue.s3.amazonaws.com/imagery/ortho", "parentLayerId": "f1", "wmtsLayerId": "ortho"}]"""))
        server.listen(server.settings.getAsJsonObject("tls").get("port").asInt, Server.tls(server.settings))

        val activity = start("rescue")
        activity.click(R.id.flyLayout)
        activity.find<EditText>(R.id.searchText).setText("RIVER1")
        activity.click(R.id.addButton)
        activity.click(R.id.joinButton)
        val main = MainScreenTest.mainScreen(activity)
        main.requireView().findViewById<View>(R.id.layerButton).performClick()
        Screens.settle { "Data and imagery layers" in Screens.texts() }
        Screens.click("Data and imagery layers")
        Screens.settle { "Layer library" in Screens.texts() }
        Screens.click("Layer library")
        // Measures and lays out the list at a fixed 400 by 600 before asking for a holder, since a
        // RecyclerView binds rows during layout; it returns null while the row is absent so the
        // settles below can keep polling.
        fun row(position: Int): View? {
            val list = main.requireView().findViewById<RecyclerView>(R.id.layerList)
            list.measure(View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY))
            list.layout(0, 0, 400, 600)
            return list.findViewHolderForAdapterPosition(position)?.itemView
        }
        // The library lists the organization's folder; opened, its layer.
        Screens.settle(60_000) { row(0)?.let { "Survey" in StartApp.texts(it) } == true }
        row(0)!!.performClick()
        Screens.settle { row(1)?.let { "Orthophoto" in StartApp.texts(it) } == true }
        row(1)!!.findViewById<View>(R.id.addRemoveBtn).performClick()
        // The list is captured once and polled by the settle below, which works only while it
        // stays the map's live collection.
        val onMap = (koin.get<MapService>() as ArcGisMapService).map.value!!.operationalLayers
        Screens.settle(60_000) { onMap.isNotEmpty() }

        // What the map engine fetches: the layer's capabilities, then a tile from the template they name.
        val layer = onMap.single() as WmtsLayer
        // The library url gains 1.0.0/WMTSCapabilities.xml and is moved to the local server's /aws
        // prefix without the bucket name: the bucket path rescue/imagery/ortho/1.0.0 becomes
        // /aws/imagery/ortho/1.0.0.
        assertEquals("http://127.0.0.1:17283/aws/imagery/ortho/1.0.0/WMTSCapabilities.xml", layer.url)
        val client = OkHttpClient()
        val capabilities = client.newCall(Request.Builder().url(layer.url).build()).execute().use { it.body!!.string() }
        // Takes the first template attribute only, and the capabilities written above hold exactly
        // one.
        val template = capabilities.substringAfter("template=\"").substringBefore("\"")
        assertEquals("http://127.0.0.1:17283/aws/imagery/tiles/{TileMatrix}/{TileRow}/{TileCol}.png", template)
        // Filled with 3, 4 and 2, the template gives /aws/imagery/tiles/3/4/2.png, which the
        // server must map to the file written above.
        val url = template.replace("{TileMatrix}", "3").replace("{TileRow}", "4").replace("{TileCol}", "2")
        client.newCall(Request.Builder().url(url).build()).execute().use {
            assertEquals("image/png", it.header("Content-Type"))
            assertArrayEquals(tile, it.body!!.bytes())
        }
    }
}
