/*
 * Sets up a signed-in pilot against a local server and runs several end-to-end tests on that
 * setup. FromTheStart builds the server for each test instance, listens on a free port and writes
 * an organization and a pilot whose URLs point at that port. start() then puts the device on
 * Wi-Fi, launches the app, signs the pilot in, grants the permissions and settles until fly mode
 * is enabled. The find, click, touch and tap helpers reach views or Compose nodes and settle
 * afterwards, and wait() blocks on an Rx source while it idles the main looper. The tests drive
 * the UI from there and check results through second hub connections, map overlays and the
 * aircraft's device manager.
 */
package com.selbenex.pilotshell.ui.mission

import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import androidx.compose.ui.platform.ViewRootForTest
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import android.widget.EditText
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import com.ixteto.drone.sdk.pbprotocol.StandInAircraft
import com.ixteto.drone.sdk.vmodelx.manager.DeviceManager
import com.ixteto.drone.sdk.vmodelx.manager.keyvalue.key.FlightControlKey
import com.ixteto.drone.sdk.vmodelx.manager.keyvalue.key.GimbalKey
import com.ixteto.drone.sdk.vmodelx.manager.keyvalue.value.gimbal.enums.GimbalOrientationEnum
import com.selbenex.ixteto20system.common.extension.action
import com.selbenex.pilot.PilotApplication
import com.selbenex.pilot.StartApp
import com.selbenex.pilot.StartApp.Companion.await
import com.selbenex.pilotcore.common.PilotCoreComponent
import com.selbenex.pilotcore.model.hub.ops.BaseOpsHubOrgManager
import com.selbenex.pilotcore.model.hub.ops.client.BaseOpsHubConnection
import com.selbenex.pilotcore.model.hub.ops.request.BaseHubConnectDroneRequest
import com.selbenex.pilotcore.model.hub.ops.request.HubAddDroneToMissionRequest
import com.selbenex.pilotcore.model.hub.ops.response.BaseOpsHubAddDroneToMissionResponse
import com.selbenex.pilotcore.common.room.PilotDatabase
import com.selbenex.pilotkit.common.room.EncryptedString
import com.selbenex.pilotkit.model.hub.HubPosition
import com.selbenex.pilotkit.model.hub.ops.OpsHubConnectionResult
import com.selbenex.pilotkit.model.storage.Organization
import com.selbenex.pilotkit.model.storage.Pilot
import com.selbenex.pilotkit.service.auth.AuthService
import com.selbenex.pilotkit.service.hub.HubService
import com.selbenex.pilotcore.service.map.ArcGisMapService
import com.selbenex.pilotkit.service.map.MapService
import com.selbenex.pilotshell.R
import com.selbenex.pilotshell.ui.map.manager.LayerManagerTest
import com.sytenix.mapping.symbology.CompositeSymbol
import com.sytenix.mapping.symbology.TextSymbol
import org.robolectric.shadows.ShadowBuild
import com.selbenex.pilotshell.ui.main.NoDroneDialog
import com.selbenex.pilotshell.ui.marker.DeleteDialog
import com.selbenex.pilotshell.ui.marker.MarkerDialog
import com.selbenex.pilotshell.ui.systeminfo.LeaveDialog
import com.sytenix.geometry.Point
import com.sytenix.mapping.Viewpoint
import com.sytenix.mapping.view.GeoView
import com.sytenix.mapping.view.MapView
import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.core.Single
import io.reactivex.rxjava3.schedulers.Schedulers
import java.io.File
import java.util.zip.ZipEntry
import java.util.zip.ZipOutputStream
import okhttp3.OkHttpClient
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowNetworkCapabilities
import org.robolectric.shadows.ShadowSettings
import server.Server
import server.Session
import server.parts

/** From the start against the stand-in server: a pilot of an organization, signed in on Wi-Fi, and the helpers its tests share. */
abstract class FromTheStart {

    /**
     * Each test instance gets a fresh server; the settings path is relative to the working
     * directory the tests run in.
     */
    protected val server = Server(Server.settings(File("../../stubs/server/settings.json"))).apply { parts += parts(this) }
    /**
     * Port 0 lets the system pick a free port; store() builds every pilot URL from the value
     * returned here.
     */
    protected val port = server.listen(0)
    protected val koin = PilotCoreComponent.koinApplication.koin
    /**
     * This stays null until store() runs; tests that copy the pilot use pilot!!.
     */
    protected var pilot: Pilot? = null

    /**
     * Stops the server after each test, including tests that failed.
     */
    @After
    fun stop() = server.stop()

    /**
     * Waits for the organization's first emission, whose value!! throws if it is empty, and then
     * for its mission list; single() throws unless exactly one mission has missionId.
     */
    protected fun devicesIn(missionId: String) = wait(wait(koin.get<HubService>().organization.firstOrError()).value!!.missionMetas)
        .single { it.id == missionId }.deviceCount

    /** The stored pilot signs in; the user grants the permissions that the app asks for; the device is on Wi-Fi. */
    protected fun start(orgId: String, screenSharing: Boolean = false): FragmentActivity {
        val app = RuntimeEnvironment.getApplication()
        val connectivity = app.getSystemService(ConnectivityManager::class.java)
        val wifi = ShadowNetworkCapabilities.newInstance().also { shadowOf(it).addTransportType(NetworkCapabilities.TRANSPORT_WIFI) }
        // The active network is given Wi-Fi transport before the app starts.
        shadowOf(connectivity).setNetworkCapabilities(connectivity.activeNetwork, wifi)
        shadowOf(app.packageManager).setInstallSourceInfo(app.packageName, null, null)
        // The organization and pilot rows are written before the activity launches; setPilot below
        // then signs that pilot in.
        val pilot = store(orgId, screenSharing)

        val activity = StartApp.startPilot()
        wait(koin.get<AuthService>().setPilot(pilot))
        StartApp.settle { false }
        // The as cast throws if no fragment is tagged permission or if that fragment is not a
        // DialogFragment, so the test fails here when the permission prompt did not show.
        val permission = activity.supportFragmentManager.findFragmentByTag("permission") as DialogFragment
        permission.requireView().findViewById<View>(com.selbenex.pilotkit.R.id.actionButton).performClick()
        val request = shadowOf(activity).lastRequestedPermission
        // Grants exactly what the activity last requested, then the overlay permission, before the
        // result callback runs.
        shadowOf(app).grantPermissions(*request.requestedPermissions)
        ShadowSettings.setCanDrawOverlays(true)
        // An all-zero IntArray reports every permission as granted, because
        // PackageManager.PERMISSION_GRANTED is 0.
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, IntArray(request.requestedPermissions.size))
        // Each registered network callback is told that the Wi-Fi network is available.
        shadowOf(connectivity).networkCallbacks.forEach { it.onAvailable(connectivity.activeNetwork!!) }
        // The safe call keeps the condition false while the fly layout is not yet inflated;
        // settling ends once the layout is enabled.
        StartApp.settle { activity.window.decorView.findViewById<View>(R.id.flyLayout)?.isEnabled == true }
        StartApp.settle { false }
        return activity
    }

    /** The organization and pilot as sign-in stores them, with a token of the server's sessions. */
    protected fun store(orgId: String, screenSharing: Boolean = false): Pilot {
        // Registers a session for token t1 in orgId that expires 3,600,000 ms, one hour, from now;
        // the pilot below carries the same token.
        server.sessions["t1"] = Session("t1@example.org", orgId, System.currentTimeMillis() + 3_600_000)
        val blank = EncryptedString("")
        val pilot = Pilot(
            id = "p1", avatarUrl = null, callSign = EncryptedString("Eagle"), email = EncryptedString("t1@example.org"),
            expiresAt = null, lastDeviceType = null, lastUseCaseMode = null, lastMissionId = null, lastCoaId = null,
            nameFirst = EncryptedString("Ann"), nameLast = EncryptedString("Pilot"), orgId = orgId, orgName = blank, pin = blank,
            ssoState = null, tokenId = EncryptedString("t1"), tokenRefresh = blank, accountsUrl = blank, apiUrl = EncryptedString("http://127.0.0.1:$port"),
            dsrHubUrl = EncryptedString("http://127.0.0.1:$port/dispatch"), keycloakUrl = blank,
            opsHubUrl = EncryptedString("http://127.0.0.1:$port/orghub"), webUrl = EncryptedString("http://127.0.0.1:$port"), lastFlightTypeId = null
        )
        val database = koin.get<PilotDatabase>()
        // DSR is enabled for the organization and screen sharing follows the argument; the insert
        // runs on the io scheduler, and blockingAwait holds until it completes.
        database.organizationDao.insertOrganization(Organization(
            id = orgId, deviceId = "d1", deviceName = EncryptedString("Tablet"), installationId = "i1", isDsrEnabled = true,
            token = EncryptedString("token"), isFratEnabled = false, isCtaEnabled = false, isScreenSharingEnabled = screenSharing,
            canDeskFly = false, isArEnabled = false, removeAxonBranding = false, isAxonEdition = false,
            isManualMslCorrectionEnabled = false
        )).subscribeOn(Schedulers.io()).blockingAwait()
        database.pilotDao.insertPilot(pilot).subscribeOn(Schedulers.io()).blockingAwait()
        // Kept so that tests can copy this pilot with another token for a second connection.
        this.pilot = pilot
        return pilot
    }

    /**
     * Searches the whole decor view, so views inside fragments are found by id; the V cast is
     * unchecked.
     */
    protected fun <V : View> FragmentActivity.find(id: Int): V = window.decorView.findViewById(id)

    protected fun FragmentActivity.click(id: Int) {
        find<View>(id).performClick()
        StartApp.settle { false }
    }

    /** Taps the view [id] where it shows, as a user does. */
    protected fun FragmentActivity.touch(id: Int) {
        StartApp.touch(find(id))
        StartApp.settle { false }
    }

    /** Clicks the Compose element that holds [text]. */
    protected fun FragmentActivity.tap(text: String) {
        // Collects every Compose root within the activity's decor view, depth first; Compose
        // content in other windows is not searched.
        fun roots(view: View): List<ViewRootForTest> = listOfNotNull(view as? ViewRootForTest) +
            ((view as? ViewGroup)?.let { group -> (0 until group.childCount).flatMap { roots(group.getChildAt(it)) } } ?: listOf())
        fun nodes(node: SemanticsNode): List<SemanticsNode> = listOf(node) + node.children.flatMap(::nodes)
        var node: SemanticsNode? = roots(window.decorView).flatMap { nodes(it.semanticsOwner.unmergedRootSemanticsNode) }
            .first { node -> node.config.getOrNull(SemanticsProperties.Text)?.any { it.text == text } == true }
        // Climbs to the nearest ancestor with OnClick; if there is none, node ends up null and the
        // next line throws.
        while (node != null && SemanticsActions.OnClick !in node.config) node = node.parent
        node!!.config[SemanticsActions.OnClick].action!!.invoke()
        StartApp.settle { false }
    }

    protected fun fragments(activity: FragmentActivity): List<Fragment> {
        // Goes depth first through the child fragment managers, so dialogs and nested fragments
        // are included.
        fun all(fragment: Fragment): List<Fragment> = listOf(fragment) + fragment.childFragmentManager.fragments.flatMap(::all)
        return activity.supportFragmentManager.fragments.flatMap(::all)
    }

    /** Waits for [source] while the main looper runs. */
    protected fun <T : Any> wait(source: Single<T>): T {
        var result: Result<T>? = null
        val subscription = source.subscribe({ result = Result.success(it) }, { result = Result.failure(it) })
        // Runs up to 200 rounds with a 50 ms sleep each, 10 s in all, and idles the main looper
        // each time so that callbacks posted there run. The result is checked first in every
        // round, so a source that has already answered returns without idling.
        repeat(200) {
            // getOrThrow rethrows the source's error inside the test.
            result?.let { return it.getOrThrow() }
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(50)
        }
        // The subscription is disposed only on timeout, so a late answer is dropped.
        subscription.dispose()
        throw AssertionError("No answer in 10 s")
    }

    /**
     * Completes with Unit so that the Single version does the waiting.
     */
    protected fun wait(source: Completable) = wait(source.toSingleDefault(Unit))
    /**
     * Waits for the first emission; an Observable that completes empty makes firstOrError fail.
     */
    protected fun <T : Any> first(source: Observable<T>) = wait(source.firstOrError())
}

/**
 * A signed-in pilot reaches the mission selector, whose modes follow the organization (streaming licence, DFR), finds
 * a mission by its code, joins it, reaches the main screen, shares the mission's video link and leaves the mission
 * again; with no drone in a drone mission the no-drone alert comes.
 */
@RunWith(RobolectricTestRunner::class)
@Config(sdk = [35], application = PilotApplication::class, qualifiers = "w1024dp-h600dp-land-mdpi")
class MissionsFromTheStartTest : FromTheStart() {

    @Test
    fun aMissionFoundByItsCodeIsJoinedItsVideoLinkSharedAndLeft() {
        val activity = start("rescue")
        // For the rescue organization, both the streaming and the remote modes are enabled.
        assertTrue(activity.find<View>(R.id.msatLayout).isEnabled)
        assertTrue(activity.find<View>(R.id.remoteLayout).isEnabled)
        // The selector's pages show in the mission screen's picture, inside the window.
        val root = activity.window.decorView
        val selector = activity.find<View>(R.id.missionContainer)
        val at = IntArray(2).also(selector::getLocationInWindow)
        // Width and height must be positive, and the selector's far corner must lie within the
        // decor view.
        assertTrue(selector.width > 0 && selector.height > 0 && at[0] + selector.width <= root.width && at[1] + selector.height <= root.height)

        activity.touch(R.id.flyLayout)
        // Without a call sign, the listed missions do not enable joining
        val callSign = fragments(activity).filterIsInstance<FlyFragment>().single().requireView().findViewById<EditText>(R.id.callSignText)
        callSign.setText("")
        activity.find<EditText>(R.id.searchText).setText("RIVER1")
        activity.touch(R.id.addButton)
        val missions = activity.find<RecyclerView>(R.id.missionList)
        assertEquals(2, missions.adapter!!.itemCount)
        assertFalse(activity.find<View>(R.id.joinButton).isEnabled)
        callSign.setText("Eagle")
        // Settles so that the call sign change reaches the screen before a row is touched.
        StartApp.settle { false }
        // Only laid-out rows are child views; first() throws unless one of them shows RIVER1.
        StartApp.touch((0 until missions.childCount).map(missions::getChildAt).first { "RIVER1" in StartApp.texts(it) })
        activity.touch(R.id.joinButton)
        assertEquals("main", StartApp.currentDestination(activity))
        // After joining, mission-river's metadata from the hub counts this device.
        assertEquals(1, devicesIn("mission-river"))

        activity.touch(R.id.streamButton)
        activity.tap("Common share")
        val link = fragments(activity).filterIsInstance<MagicVideoLinkQRDialog>().single()
        // The expected link is built on this server's port.
        assertEquals("http://127.0.0.1:$port/video/code/link-river", link.requireArguments().getString(MagicVideoLinkQRDialog.ARG_MAGIC_VIDEO_LINK))
        link.dismiss()

        activity.touch(R.id.pilotButton)
        activity.touch(R.id.firstButton)
        val leave = fragments(activity).filterIsInstance<LeaveDialog>().single()
        // Touching the dialog's action button confirms leaving; afterwards mission-river's device
        // count drops back to 0.
        StartApp.touch(leave.requireView().findViewById(com.selbenex.pilotkit.R.id.actionButton))
        StartApp.settle { false }
        assertEquals("mission", StartApp.currentDestination(activity))
        assertEquals(0, devicesIn("mission-river"))
    }

    @Test
    fun withADroneMissionAndNoDroneTheAlertLeadsToTheNoDroneDialog() {
        val activity = start("rescue")
        activity.click(R.id.flyLayout)
        activity.find<EditText>(R.id.searchText).setText("RIVER1")
        activity.click(R.id.addButton)
        // No drone connects; 30 s after the start the alert offers to troubleshoot, for 5 s. On a slow machine those 30 s
        // end during the join, so the alert is looked for from the tap on, with no wait between.
        activity.find<View>(R.id.joinButton).performClick()
        // Twelve settles in a row keep polling for the alert text across the time it takes to
        // reach the 30 s mark.
        repeat(12) { StartApp.settle { "Boot troubleshoot" in StartApp.texts(activity.window.decorView) } }
        // Scoping the search to alertContainer picks the alert's action button rather than another
        // view with that id.
        val troubleshoot = activity.find<View>(R.id.alertContainer).findViewById<View>(R.id.actionButton)
        troubleshoot.performClick()
        StartApp.settle { false }
        // single() fails unless there is exactly one NoDroneDialog, and dialog!! throws if that
        // fragment has no dialog.
        assertTrue(fragments(activity).filterIsInstance<NoDroneDialog>().single().dialog!!.isShowing)
    }
}

/** A marker put on the map reaches a second app of the organization and goes from it when deleted; another member's drone moves on the map. */
@RunWith(RobolectricTestRunner::class)
@Config(sdk = [35], application = PilotApplication::class)
class MarkersFromTheStartTest : FromTheStart() {

    @Test
    fun aMarkerPutOnTheMapReachesASecondAppUntilDeletedAndTheSecondAppsDroneMovesOnTheMap() {
        val activity = start("rescue")
        activity.click(R.id.flyLayout)
        activity.click(R.id.joinButton)
        val other = otherApp()
        // Waits for a non-null organization and then a non-empty mission list from the second
        // connection's own org manager, and picks mission-river.
        val otherMission = first(first(BaseOpsHubOrgManager(other).organization.filter { it.value != null }).value!!.missions
            .filter { it.isNotEmpty() }).single { it.id == "mission-river" }
        wait(otherMission.join())
        // This is the second app's feature layer for the joined mission; marker changes are read
        // from it.
        val otherLayer = first(otherMission.onFeatureLayerReceived)

        activity.click(R.id.markerButton)
        val symbols = fragments(activity).filterIsInstance<MarkerDialog>().single().requireView().findViewById<RecyclerView>(R.id.markerList)
        symbols.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY))
        symbols.layout(0, 0, 1000, 1000)
        // The list is laid out by hand so that its first row exists; clicking that row chooses the
        // first symbol.
        symbols.getChildAt(0).performClick()
        val map = views(activity.window.decorView).filterIsInstance<MapView>().single()
        // Robolectric gives the map's TextureView no surface, which is where the map hears its size.
        GeoView::class.java.getDeclaredMethod("resize", Integer.TYPE, Integer.TYPE).apply { isAccessible = true }
            .invoke(map, map.measuredWidth, map.measuredHeight)
        // Fixes the map's viewpoint before the tap, so the marker's place does not depend on the
        // map's earlier view.
        map.setViewpoint(Viewpoint(45.5, -73.5, 5000.0))
        map.tap()
        // Waits until the other app's layer holds a feature; single() fails if more than one
        // arrived.
        val marker = first(otherLayer.features.filter { it.isNotEmpty() }).single()
        assertEquals("Person", marker.name)
        // The local map must show a graphic whose identifier attribute equals the id of the
        // feature the other app received.
        StartApp.settle { map.graphicsOverlays.any { overlay -> overlay.graphics.any { it.attributes["identifier"] == marker.id } } }

        // Taps the same spot again, where the marker now lies, before the remove button is
        // clicked.
        map.tap()
        views(activity.window.decorView).single { it.id == R.id.fabRemove }.performClick()
        StartApp.settle { false }
        fragments(activity).filterIsInstance<DeleteDialog>().single().requireView().findViewById<View>(R.id.deleteButton).performClick()
        // Waits until the deletion reaches the other app and its layer is empty.
        first(otherLayer.features.filter { it.isEmpty() })

        // The second app's member adds a drone to the mission and sends its positions: it moves on the map.
        val drone = wait(other.hubConnection.invoke(BaseOpsHubAddDroneToMissionResponse::class.java, "AddDroneToMission",
            HubAddDroneToMissionRequest("SN-2", "Mavic 3", "mission-river", "RIVER1", "Hawk", true))).hubDrone
        // The token that connectDrone returns is sent with each position update below.
        val token = wait(other.hubConnection.invoke(OpsHubConnectionResult::class.java, "connectDrone",
            BaseHubConnectDroneRequest(drone.id, "p-t2", "mission-river", "RIVER1"))).token
        // Compares the coordinates exactly; a hidden graphic at the place does not count.
        fun drawnAt(latitude: Double, longitude: Double) = map.graphicsOverlays.flatMap { it.graphics }
            .any { (it.geometry as? Point)?.let { point -> point.y == latitude && point.x == longitude } == true && it.isVisible }

        other.hubConnection.send("updatePosition", drone.id, token, HubPosition(47.6, -122.3))
        StartApp.settle { drawnAt(47.6, -122.3) }
        assertTrue(drawnAt(47.6, -122.3))
        other.hubConnection.send("updatePosition", drone.id, token, HubPosition(47.7, -122.4))
        StartApp.settle { drawnAt(47.7, -122.4) }
        // The old place must no longer be drawn, so the drone's graphic moved instead of a second
        // one being added.
        assertTrue(drawnAt(47.7, -122.4) && !drawnAt(47.6, -122.3))
    }

    /** A second app of the organization: its own ops hub connection, signed in as another member. */
    private fun otherApp(): BaseOpsHubConnection {
        server.sessions["t2"] = Session("t2@example.org", "rescue", System.currentTimeMillis() + 3_600_000)
        // Waits for the connection before returning it, so callers can invoke hub methods at once.
        return BaseOpsHubConnection("other", OkHttpClient(), pilot!!.copy(tokenId = EncryptedString("t2"))).also { wait(it.connect()) }
    }

    private fun MapView.tap() {
        val time = SystemClock.uptimeMillis()
        // Down and up at the same pixel (100, 60), 50 ms apart and with the same down time, form a
        // single tap.
        dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, 100f, 60f, 0))
        dispatchTouchEvent(MotionEvent.obtain(time, time + 50, MotionEvent.ACTION_UP, 100f, 60f, 0))
        StartApp.settle { false }
    }

    /**
     * Lists the view itself first, then every view under it, depth first.
     */
    private fun views(view: View): List<View> =
        listOf(view) + ((view as? ViewGroup)?.let { group -> (0 until group.childCount).flatMap { views(group.getChildAt(it)) } } ?: listOf())

}

/**
 * With the stand-in aircraft connected and a mission joined, SafeSky's aircraft near the drone show as traffic, each
 * labelled in the colour of its level; the traffic layers tab of the layer manager switches them off.
 */
@RunWith(RobolectricTestRunner::class)
@Config(sdk = [35], application = PilotApplication::class)
class TrafficFromTheStartTest : FromTheStart() {

    @Test
    fun safeSkyTrafficShowsByLevelUntilSwitchedOff() {
        // These are set before start() so that they are in place when the app launches.
        System.setProperty(StandInAircraft.PROPERTY, "2.0")
        ShadowBuild.setManufacturer("QUALCOMM")
        ShadowBuild.setModel("RCPad")
        // Opens the TLS listener on the port the settings name, in addition to the free port.
        server.listen(server.settings.getAsJsonObject("tls").get("port").asInt, Server.tls(server.settings))
        val activity = start("rescue")
        activity.click(R.id.flyLayout)
        activity.click(R.id.joinButton)
        // The cast fails if MapService is bound to another class; traffic is read from its
        // renderer's graphics layer.
        val traffic = (koin.get<MapService>() as ArcGisMapService).trafficRenderer.graphicsLayer.graphics
        // Returns the set of colours of every text label inside the traffic's composite symbols.
        fun levelColours() = traffic.mapNotNull { it.symbol as? CompositeSymbol }.flatMap { it.symbols.filterIsInstance<TextSymbol>() }.map { it.color.value }.toSet()
        await { levelColours().size >= 2 }
        // The colours must be exactly red and yellow, resolved through the activity so that they
        // compare with the symbols' colour values.
        assertEquals(setOf(com.selbenex.pilotkit.R.color.droneRed_100, com.selbenex.pilotkit.R.color.droneYellow_100).map(activity::getColor).toSet(), levelColours())

        activity.click(R.id.layerButton)
        LayerManagerTest.tap(activity.window.decorView, "Traffic layers")
        val list = activity.find<RecyclerView>(R.id.layerList)
        // Laid out by hand at 400 by 600 so that the view holder at position 2 exists.
        list.measure(View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 400, 600)
        assertEquals("Traffic layer safesky", StartApp.texts(list.findViewHolderForAdapterPosition(2)!!.itemView).single())
        // Turning off visibility for the layer at position 2 must empty the set of label colours.
        list.findViewHolderForAdapterPosition(2)!!.itemView.findViewById<View>(R.id.visibleBtn).performClick()
        StartApp.settle { levelColours().isEmpty() }
        assertEquals(emptySet<Int>(), levelColours())
    }
}

/**
 * With the stand-in aircraft flying over flat terrain (the server's elevation tile) and a marker symbol chosen, the
 * crosshairs show while the camera looks down at a point of interest and hide when it looks ahead; tapped, they put
 * the marker where the camera looks.
 */
@RunWith(RobolectricTestRunner::class)
@Config(sdk = [35], application = PilotApplication::class)
class SpoiFromTheStartTest : FromTheStart() {

    @Test
    fun crosshairsPutTheMarkerWhereTheCameraLooks() {
        System.setProperty(StandInAircraft.PROPERTY, "2.0")
        ShadowBuild.setManufacturer("QUALCOMM")
        ShadowBuild.setModel("RCPad")
        // Gets the elevation folder named in the settings and creates it if it is missing.
        val tiles = Server.file(server.settings.getAsJsonObject("api").get("elevation").asString).apply { mkdirs() }
        // Writes a zip holding one entry of zero bytes into that folder before the app starts.
        ZipOutputStream(File(tiles, "N47E008.hgt.zip").outputStream()).use {
            it.putNextEntry(ZipEntry("N47E008.hgt"))
            it.write(ByteArray(3601 * 3601 * 2))
        }
        val activity = start("rescue")
        activity.click(R.id.flyLayout)
        activity.click(R.id.joinButton)
        // Waits for the aircraft device to exist before any action is sent to it.
        await { DeviceManager.getFirstDroneDevice() != null }
        // The pilot takes off and tilts the camera with the controller's buttons, then chooses a marker symbol.
        fun gimbal(orientation: GimbalOrientationEnum) = DeviceManager.getFirstDroneDevice()!!.action(orientation, GimbalKey.keyOrientationControl).test()
        DeviceManager.getFirstDroneDevice()!!.action(FlightControlKey.KeyTakeOffAirCraft).test()
        // The expected marker position is computed from this 20 m height.
        await { StandInAircraft.altitude >= 20.0 }
        activity.click(R.id.markerButton)
        val symbols = fragments(activity).filterIsInstance<MarkerDialog>().single().requireView().findViewById<RecyclerView>(R.id.markerList)
        symbols.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY))
        symbols.layout(0, 0, 1000, 1000)
        symbols.getChildAt(0).performClick()
        val crosshairs = activity.find<View>(R.id.crosshairsBtn)
        gimbal(GimbalOrientationEnum.DOWN_45)
        await { crosshairs.isShown }
        gimbal(GimbalOrientationEnum.FORWARD)
        // A forward camera hides the crosshairs; turning the camera back down must show them
        // again.
        await { !crosshairs.isShown }
        assertTrue(!crosshairs.isShown)
        gimbal(GimbalOrientationEnum.DOWN_45)
        await { crosshairs.isShown }

        crosshairs.performClick()
        // 20 m up with the camera 45 degrees down and the aircraft heading north: the marker is 20 m north of it.
        val map = activity.find<MapView>(R.id.mapView)
        // At about 111,320 m per degree of latitude, 20 m north of 47.0 is about 47.00017966; the
        // 1e-5 degree tolerance is about 1.1 m.
        fun marker() = map.graphicsOverlays.flatMap { it.graphics }.mapNotNull { it.geometry as? Point }
            .singleOrNull { Math.abs(it.y - (47.0 + 20 / 111_320.0)) < 1e-5 && Math.abs(it.x - 8.0) < 1e-5 }
        // The crosshairs must also hide once the marker is placed.
        await { marker() != null && !crosshairs.isShown }
        assertTrue(marker() != null && !crosshairs.isShown)
    }
}
