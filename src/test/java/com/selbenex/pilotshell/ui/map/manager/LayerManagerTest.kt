/*
 * Exercises the layer manager in a Robolectric app that starts with a pilot already stored in the
 * auth caches, so no sign-in screens run. Imagery layers are pushed straight into the hub
 * service's relay as one folder, f1, holding the given layers. The tests drive the manager through
 * Compose semantics (tap) and through RecyclerView rows laid out at a fixed size (row). Results
 * are read back from the active-layer table and from the ArcGIS map's operational layers.
 * startSignedIn, tap and nodes sit in the companion so other test classes can reuse them, and each
 * test here hands layers only after startSignedIn.
 */
package com.selbenex.pilotshell.ui.map.manager

import android.app.Activity
import android.content.Intent
import android.net.ConnectivityManager
import android.net.Uri
import android.net.NetworkCapabilities
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.ListPopupWindow
import androidx.compose.ui.platform.ViewRootForTest
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.navigation.fragment.NavHostFragment
import androidx.recyclerview.widget.RecyclerView
import com.jakewharton.rxrelay3.BehaviorRelay
import com.selbenex.pilot.PilotApplication
import com.selbenex.pilot.StartApp
import com.selbenex.pilot.StartApp.Companion.await
import com.selbenex.pilotcore.common.room.PilotDatabase
import com.selbenex.pilotcore.model.auth.AuthCacheHolder
import com.selbenex.pilotcore.service.map.ArcGisMapService
import com.selbenex.pilotcore.model.hub.ops.BaseOpsHubImageryLayer
import com.selbenex.pilotcore.model.hub.ops.response.BaseOpsHubImageryLayersMetadata
import com.selbenex.pilotkit.common.room.EncryptedString
import com.selbenex.pilotkit.model.hub.ops.OpsHubImageryLayer
import com.selbenex.pilotkit.model.map.ActiveLayer
import com.selbenex.pilotkit.model.storage.Organization
import com.selbenex.pilotkit.model.storage.Pilot
import com.selbenex.pilotkit.service.auth.AuthService
import com.selbenex.pilotkit.service.hub.HubService
import com.selbenex.pilotkit.service.map.MapService
import com.selbenex.pilotshell.R
import com.selbenex.pilotshell.ui.map.manager.dataimagery.ActiveLayerAction
import com.google.android.material.slider.Slider
import io.reactivex.rxjava3.schedulers.Schedulers
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowNetworkCapabilities
import org.robolectric.shadows.ShadowSettings
import java.io.File
import java.util.concurrent.TimeUnit
import java.util.zip.ZipEntry
import java.util.zip.ZipFile
import java.util.zip.ZipOutputStream
import server.Server
import server.Session

/**
 * The layer manager from the main screen's map control: the organization's imagery layers (as the ops hub hands them
 * to the app) are listed in the layer library, and adding one keeps it as an active layer; active layers are turned
 * off, faded and reordered, and are back as kept at the next start; a DSL package imported is active and exported back.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = PilotApplication::class)
class LayerManagerTest {

    @Test
    fun aLibraryLayerAddedIsKeptActive() {
        val koin = (RuntimeEnvironment.getApplication() as PilotApplication).koinApplication.koin
        val main = startSignedIn()
        val activity = main.requireActivity()
        handImageryLayers("l1" to "Orthophoto")

        main.requireView().findViewById<View>(R.id.layerButton).performClick()
        // With a condition that never holds, settle is used only to let pending UI work run before
        // the next tap.
        StartApp.settle { false }
        tap(activity.window.decorView, "Data and imagery layers")
        tap(activity.window.decorView, "Layer library")
        val list = main.requireView().findViewById<RecyclerView>(R.id.layerList)
        // With no item animator, rows changed by expanding the folder are not left mid-animation
        // when they are looked up.
        list.itemAnimator = null
        // Row 0 is folder f1; opening it grows the list from one row to two, the folder and
        // Orthophoto, which the settle below waits for.
        row(list, 0).performClick()
        StartApp.settle { list.adapter!!.itemCount == 2 }
        row(list, 1).findViewById<View>(R.id.addRemoveBtn).performClick()
        StartApp.settle { koin.get<PilotDatabase>().activeLayerDao.getAll().blockingFirst().isNotEmpty() }

        // Only the layer id is checked, taken from the first emission of the DAO's list.
        assertEquals(listOf("l1"), koin.get<PilotDatabase>().activeLayerDao.getAll().blockingFirst().map { it.layerId })
    }

    @Test
    fun activeLayersAreHiddenFadedAndReordered() {
        val koin = (RuntimeEnvironment.getApplication() as PilotApplication).koinApplication.koin
        val main = startSignedIn()
        val activity = main.requireActivity()
        val dao = koin.get<PilotDatabase>().activeLayerDao
        handImageryLayers("l1" to "Orthophoto", "l2" to "Roads")
        main.requireView().findViewById<View>(R.id.layerButton).performClick()
        StartApp.settle { false }
        tap(activity.window.decorView, "Data and imagery layers")
        tap(activity.window.decorView, "Layer library")
        var list = main.requireView().findViewById<RecyclerView>(R.id.layerList)
        // Here the add button on row 0, the folder, adds both of its layers, as the settle for two
        // stored rows shows.
        row(list, 0).findViewById<View>(R.id.addRemoveBtn).performClick()
        StartApp.settle { dao.getAll().blockingFirst().size == 2 }
        activity.onBackPressedDispatcher.onBackPressed()
        StartApp.settle { false }
        // The RecyclerView is fetched again after going back rather than reusing the library's
        // reference.
        list = main.requireView().findViewById(R.id.layerList)

        // Orthophoto turned off, Roads at 40 % opacity through its menu, then Roads dragged under Orthophoto.
        row(list, 0).findViewById<View>(R.id.visibleBtn).performClick()
        StartApp.settle { false }
        row(list, 1).findViewById<View>(R.id.overflowMenuButton).performClick()
        val holder = list.findViewHolderForAdapterPosition(1)!!
        // popUpWindow is a private field of the row's holder, read by reflection to reach the
        // row's menu.
        val menu = holder.javaClass.getDeclaredField("popUpWindow").apply { isAccessible = true }.get(holder) as ListPopupWindow
        // The entry is picked by its ActiveLayerAction value rather than by its index, so a change
        // in the order of menu entries does not break the test.
        menu.performItemClick((0 until menu.listView!!.adapter.count).first { menu.listView!!.adapter.getItem(it) == ActiveLayerAction.AdjustOpacity })
        StartApp.settle { false }
        // A slider value of 40 ends up stored as opacity 0.4, as asserted below.
        activity.findViewById<Slider>(R.id.slider).value = 40f
        activity.findViewById<View>(R.id.saveBtn).performClick()
        StartApp.settle { false }
        // Reorder mode is turned on before the drag; the drag helper below relies on it.
        tap(activity.window.decorView, "Command flight plan reorder")
        dragFirstRowDown(list)

        // Waits until l1's zIndex is 1, the sign that the drop was stored.
        StartApp.settle { dao.getAll().blockingFirst().first { it.layerId == "l1" }.zIndex == 1 }
        val stored = dao.getAll().blockingFirst().associateBy { it.layerId }
        assertEquals(listOf(false, true), listOf(stored["l1"]!!.visible, stored["l2"]!!.visible))
        assertEquals(0.4f, stored["l2"]!!.opacity, 1e-6f)
        // l1 takes zIndex 1 and l2 takes zIndex 0, so Orthophoto now sits above Roads in the
        // stored order.
        assertEquals(listOf(1, 0), listOf(stored["l1"]!!.zIndex, stored["l2"]!!.zIndex))
        val onMap = (koin.get<MapService>() as ArcGisMapService).map.value!!.operationalLayers
        // The map is polled apart from the database; opacity 0.4 on its first entry shows the
        // stored changes have reached it.
        StartApp.settle { onMap.firstOrNull()?.opacity == 0.4f }
        // operationalLayers follows zIndex from low to high here: Roads (0, visible, 0.4) first,
        // then Orthophoto (1, hidden, 1).
        assertEquals(listOf(true to 0.4f, false to 1f), onMap.map { it.isVisible to it.opacity })
    }

    @Test
    fun storedActiveLayersAreBackAtStart() {
        val koin = (RuntimeEnvironment.getApplication() as PilotApplication).koinApplication.koin
        // As an earlier run left them: Roads under a hidden Orthophoto, at 40 % opacity.
        koin.get<PilotDatabase>().activeLayerDao.insertAll(listOf(
            ActiveLayer(0, "l1", "Orthophoto", 1, 1f, false), ActiveLayer(0, "l2", "Roads", 0, 0.4f, true),
        )).subscribeOn(Schedulers.io()).blockingAwait()
        // The rows are inserted before the start, so they already exist when the app loads its
        // active layers.
        startSignedIn()
        handImageryLayers("l1" to "Orthophoto", "l2" to "Roads")

        val onMap = (koin.get<MapService>() as ArcGisMapService).map.value!!.operationalLayers
        StartApp.settle { onMap.size == 2 }
        // The same order and state that the test through the UI ends with, now rebuilt from the
        // stored rows alone.
        assertEquals(listOf(true to 0.4f, false to 1f), onMap.map { it.isVisible to it.opacity })
    }

    @Test
    fun aDslImportedIsActiveAndExportedBack() {
        val koin = (RuntimeEnvironment.getApplication() as PilotApplication).koinApplication.koin
        val main = startSignedIn()
        val activity = main.requireActivity()
        // A package as the app exports one: the layer's metadata, its tile job's folders and tiles.
        val dsl = File(activity.cacheDir, "Survey.dsl")
        // Each write goes to the entry opened most recently, so only job1/3/2/1.png gets bytes;
        // the names ending in "/" are directory entries.
        ZipOutputStream(dsl.outputStream()).use { zip ->
            zip.putNextEntry(ZipEntry("layer.json"))
            zip.write("""{"id":"dl1","name":"Survey tiles","url":"https://tiles.example/tiles/job1/{z}/{y}/{x}.png","teamIds":[]}""".toByteArray())
            // The tile path follows the url's {z}/{y}/{x} with z 3, y 2 and x 1.
            listOf("job1/", "job1/3/", "job1/3/2/", "job1/3/2/1.png").forEach { zip.putNextEntry(ZipEntry(it)) }
            zip.write(byteArrayOf(1, 2, 3))
        }
        main.requireView().findViewById<View>(R.id.layerButton).performClick()
        StartApp.settle { false }
        tap(activity.window.decorView, "Data and imagery layers")
        tap(activity.window.decorView, "Content desc import dsl file")
        // The file picker returns the package.
        shadowOf(activity).receiveResult(shadowOf(activity).nextStartedActivityForResult.intent, Activity.RESULT_OK, Intent().setData(Uri.fromFile(dsl)))
        val dao = koin.get<PilotDatabase>().activeLayerDao
        StartApp.settle { dao.getAll().blockingFirst().isNotEmpty() }
        assertEquals(listOf("dl1" to "Survey tiles"), dao.getAll().blockingFirst().map { it.layerId to it.title })

        // Exported back from its menu: the package is shared, holding the metadata and the tiles.
        val list = main.requireView().findViewById<RecyclerView>(R.id.layerList)
        row(list, 0).findViewById<View>(R.id.overflowMenuButton).performClick()
        val holder = list.findViewHolderForAdapterPosition(0)!!
        val menu = holder.javaClass.getDeclaredField("popUpWindow").apply { isAccessible = true }.get(holder) as ListPopupWindow
        menu.performItemClick((0 until menu.listView!!.adapter.count).first { menu.listView!!.adapter.getItem(it) == ActiveLayerAction.Export })
        // peek leaves the chooser intent in place, so the next line can take it.
        StartApp.settle { shadowOf(activity).peekNextStartedActivity()?.action == Intent.ACTION_CHOOSER }
        // The chooser wraps the share intent in EXTRA_INTENT.
        val shared = shadowOf(activity).nextStartedActivity.getParcelableExtra(Intent.EXTRA_INTENT, Intent::class.java)!!
        // The export is named after the layer's title rather than the imported file: Survey.dsl
        // goes in and "Survey tiles.dsl" comes out, with the space escaped as %20 in the provider
        // Uri.
        assertEquals("content://com.selbenex.pilot.provider/cache/dsl/Survey%20tiles.dsl", shared.getParcelableExtra(Intent.EXTRA_STREAM, Uri::class.java).toString())
        // Directory entries are filtered out, so only file entries are compared, in zip order.
        val entries = ZipFile(File(activity.cacheDir, "dsl/Survey tiles.dsl")).use { zip -> zip.entries().toList().filterNot { it.isDirectory }.map { it.name } }
        assertEquals(listOf("layer.json", "job1/3/2/1.png"), entries)
    }

    /** The organization's imagery layers in one folder, as the ops hub hands them to the app. */
    private fun handImageryLayers(vararg layers: Pair<String, String>) {
        // Uses the application's Koin graph, so it must run after the app has started.
        val koin = (RuntimeEnvironment.getApplication() as PilotApplication).koinApplication.koin
        // Casting the hub's stream to BehaviorRelay lets the test push a list, which subscribers
        // then receive as if the ops hub had sent it.
        @Suppress("UNCHECKED_CAST")
        (koin.get<HubService>().imageryLayers as BehaviorRelay<List<OpsHubImageryLayer>>).accept(
            listOf(BaseOpsHubImageryLayer(BaseOpsHubImageryLayersMetadata("f1", "Survey", "http://localhost/f1", "00000000-0000-0000-0000-000000000000", ""))) +
                layers.map { (id, title) -> BaseOpsHubImageryLayer(BaseOpsHubImageryLayersMetadata(id, title, "http://localhost/$id", "f1", "")) }
        )
    }

    /** A long press on the first row, moved down past the second, and let go. */
    private fun dragFirstRowDown(list: RecyclerView) {
        val start = row(list, 0)
        // Starts at the vertical middle of the first row.
        val y = start.top + start.height / 2f
        // All events share one down time, so they form a single gesture.
        val down = SystemClock.uptimeMillis()
        fun touch(action: Int, at: Float) = list.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), action, 50f, at, 0))
        touch(MotionEvent.ACTION_DOWN, y)
        // A second of main-looper time lets the long-press timeout pass, so ItemTouchHelper starts
        // the drag.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS)
        // Ten moves of 0.2 row height each add up to two rows: with rows 100 px high, the finger
        // ends at y + 200, past the second row's middle.
        for (step in 1..10) {
            touch(MotionEvent.ACTION_MOVE, y + step * start.height * 0.2f)
            ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS)
            // Calling row() lays the list out again between moves, so the helper sees the rows'
            // updated positions.
            row(list, 0)
        }
        touch(MotionEvent.ACTION_UP, y + 2 * start.height)
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS)
    }

    companion object {
        /**
         * Wraps plain test values in the pilot's and organization's EncryptedString fields.
         */
        private fun text(value: String) = EncryptedString(value)

        /**
         * Starts the app with a pilot signed in (as the sign-in stores one) and returns the main screen; with a stand-in
         * [server], the pilot's hubs are the server's (organization "rescue") and the device is on Wi-Fi; without one,
         * [apiUrl] is the pilot's API.
         */
        fun startSignedIn(server: Server? = null, port: Int = 0, apiUrl: String = ""): androidx.fragment.app.Fragment {
            val app = RuntimeEnvironment.getApplication() as PilotApplication
            val koin = app.koinApplication.koin
            // The pilot grants what the permission prompt asks for.
            shadowOf(app).grantPermissions(*app.packageManager.getPackageInfo(app.packageName, android.content.pm.PackageManager.GET_PERMISSIONS).requestedPermissions!!)
            ShadowSettings.setCanDrawOverlays(true)
            // With a server, the organization id is "rescue" to match the organization named in
            // the server's settings; otherwise it is "org1".
            val orgId = if (server == null) "org1" else "rescue"
            // The session key "id" equals the pilot's tokenId below and expires one hour
            // (3,600,000 ms) after now.
            server?.sessions?.set("id", Session("ada@example.org", orgId, System.currentTimeMillis() + 3_600_000))
            val hub = { path: String -> text(if (server == null) "" else "http://127.0.0.1:$port$path") }
            val pilot = Pilot(
                id = "p1", avatarUrl = null, callSign = text("Eagle"), email = text("ada@example.org"), expiresAt = null,
                lastDeviceType = null, lastUseCaseMode = null, lastMissionId = null, lastCoaId = null, nameFirst = text("Ada"),
                nameLast = text("Lovelace"), orgId = orgId, orgName = text("Org"), pin = text("4321"), ssoState = null,
                tokenId = text("id"), tokenRefresh = text("refresh"), accountsUrl = text(""), apiUrl = if (server == null) text(apiUrl) else hub(""),
                dsrHubUrl = hub("/dispatch"), keycloakUrl = text(""), opsHubUrl = hub("/orghub"), webUrl = hub(""), lastFlightTypeId = null
            )
            val caches = koin.get<AuthCacheHolder>()
            // Each insert runs on the io scheduler and is awaited, so the rows are stored before
            // the app starts.
            caches.organizationCache.insertOrganization(Organization(
                id = orgId, deviceId = "d1", deviceName = text("Tablet"), installationId = "i1", isDsrEnabled = false,
                token = text("token"), isFratEnabled = false, isCtaEnabled = false, isScreenSharingEnabled = false,
                canDeskFly = false, isArEnabled = false, removeAxonBranding = false, isAxonEdition = false,
                isManualMslCorrectionEnabled = false
            )).subscribeOn(Schedulers.io()).blockingAwait()
            caches.pilotCache.insertPilot(pilot).subscribeOn(Schedulers.io()).blockingAwait()
            koin.get<AuthService>().setPilot(pilot).blockingAwait()
            val connectivity = app.getSystemService(ConnectivityManager::class.java)
            // Only with a server is the active network given Wi-Fi transport.
            if (server != null) shadowOf(connectivity).setNetworkCapabilities(connectivity.activeNetwork,
                ShadowNetworkCapabilities.newInstance().also { shadowOf(it).addTransportType(NetworkCapabilities.TRANSPORT_WIFI) })
            val activity = StartApp.startPilot()
            if (server != null) {
                // Only callbacks registered by then are told the network is available, which is
                // why this follows startPilot; the test then waits until the hub service reports
                // the ops hub connected.
                shadowOf(connectivity).networkCallbacks.forEach { it.onAvailable(connectivity.activeNetwork!!) }
                StartApp.settle { koin.get<HubService>().isOpsHubConnected.blockingFirst() }
            }
            val host = activity.supportFragmentManager.findFragmentById(com.selbenex.pilotcore.R.id.mainContainer) as NavHostFragment
            // The nav host's primary fragment is what the tests use as the main screen.
            return host.childFragmentManager.primaryNavigationFragment!!
        }

        /** Clicks the Compose node showing [label] (or its nearest clickable parent) once it shows. */
        fun tap(root: View, label: String) {
            // A node matches if one of its Text values equals label exactly or if its
            // ContentDescription list holds label as an element.
            val find = {
                nodes(root).firstOrNull {
                    it.config.getOrNull(SemanticsProperties.Text)?.any { t -> t.text == label } == true ||
                        it.config.getOrNull(SemanticsProperties.ContentDescription)?.contains(label) == true
                }
            }
            await(60) { find() != null }
            var node = find()!!
            // Climbs to the nearest ancestor that has OnClick; if none has it, node.parent!!
            // throws at the root.
            while (node.config.getOrNull(SemanticsActions.OnClick) == null) node = node.parent!!
            node.config[SemanticsActions.OnClick].action!!.invoke()
            StartApp.settle { false }
        }

        /**
         * Collects every semantics node under view, depth first, from the unmerged tree, so text
         * inside a merged clickable is still found; a view that is both a Compose root and a
         * ViewGroup gets both walks.
         */
        fun nodes(view: View): List<SemanticsNode> {
            val found = mutableListOf<SemanticsNode>()
            fun walk(node: SemanticsNode) { found += node; node.children.forEach(::walk) }
            if (view is ViewRootForTest) walk(view.semanticsOwner.unmergedRootSemanticsNode)
            if (view is ViewGroup) for (i in 0 until view.childCount) found += nodes(view.getChildAt(i))
            return found
        }
    }

    /** The list's row at [position] (the folder, then its layers), laid out at a fixed size. */
    private fun row(list: RecyclerView, position: Int): View {
        // Lays the list out at 400 by 600 before looking up the holder; a row outside that area
        // has no holder and !! throws.
        list.measure(View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 400, 600)
        return list.findViewHolderForAdapterPosition(position)!!.itemView
    }
}
