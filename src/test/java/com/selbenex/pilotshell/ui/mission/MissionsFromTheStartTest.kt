package com.selbenex.pilotshell.ui.mission

import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.os.Looper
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
import com.selbenex.pilot.PilotApplication
import com.selbenex.pilot.StartApp
import com.selbenex.pilotcore.common.PilotCoreComponent
import com.selbenex.pilotcore.common.room.PilotDatabase
import com.selbenex.pilotkit.common.room.EncryptedString
import com.selbenex.pilotkit.model.storage.Organization
import com.selbenex.pilotkit.model.storage.Pilot
import com.selbenex.pilotkit.service.auth.AuthService
import com.selbenex.pilotkit.service.hub.HubService
import com.selbenex.pilotshell.R
import com.selbenex.pilotshell.ui.main.NoDroneDialog
import com.selbenex.pilotshell.ui.systeminfo.LeaveDialog
import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.core.Single
import io.reactivex.rxjava3.schedulers.Schedulers
import java.io.File
import org.junit.After
import org.junit.Assert.assertEquals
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

/**
 * From the start against the stand-in server: a signed-in pilot of an organization on Wi-Fi reaches the mission
 * selector, whose modes follow the organization (streaming licence, DFR), finds a mission by its code, joins it,
 * reaches the main screen, shares the mission's video link and leaves the mission again.
 */
@RunWith(RobolectricTestRunner::class)
@Config(sdk = [35], application = PilotApplication::class)
class MissionsFromTheStartTest {

    private val server = Server(Server.settings(File("../../stubs/server/settings.json"))).apply { parts += parts(this) }
    private val port = server.listen(0)
    private val koin = PilotCoreComponent.koinApplication.koin

    @After
    fun stop() = server.stop()

    @Test
    fun aMissionFoundByItsCodeIsJoinedItsVideoLinkSharedAndLeft() {
        val activity = start("rescue")
        assertTrue(activity.find<View>(R.id.msatLayout).isEnabled)
        assertTrue(activity.find<View>(R.id.remoteLayout).isEnabled)

        activity.click(R.id.flyLayout)
        activity.find<EditText>(R.id.searchText).setText("RIVER1")
        activity.click(R.id.addButton)
        assertEquals(2, activity.find<RecyclerView>(R.id.missionList).adapter!!.itemCount)
        activity.click(R.id.joinButton)
        assertEquals("main", StartApp.currentDestination(activity))
        assertEquals(1, devicesIn("mission-river"))

        activity.click(R.id.streamButton)
        activity.tap("Common share")
        val link = fragments(activity).filterIsInstance<MagicVideoLinkQRDialog>().single()
        assertEquals("http://127.0.0.1:$port/video/code/link-river", link.requireArguments().getString(MagicVideoLinkQRDialog.ARG_MAGIC_VIDEO_LINK))
        link.dismiss()

        activity.click(R.id.pilotButton)
        activity.click(R.id.firstButton)
        val leave = fragments(activity).filterIsInstance<LeaveDialog>().single()
        leave.requireView().findViewById<View>(com.selbenex.pilotkit.R.id.actionButton).performClick()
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
        activity.click(R.id.joinButton)
        // No drone connects; 30 s after the start the alert offers to troubleshoot.
        repeat(12) { StartApp.settle { "Boot troubleshoot" in StartApp.texts(activity.window.decorView) } }
        val troubleshoot = activity.find<View>(R.id.alertContainer).findViewById<View>(R.id.actionButton)
        troubleshoot.performClick()
        StartApp.settle { false }
        assertTrue(fragments(activity).filterIsInstance<NoDroneDialog>().single().dialog!!.isShowing)
    }

    private fun devicesIn(missionId: String) = wait(wait(koin.get<HubService>().organization.firstOrError()).value!!.missionMetas)
        .single { it.id == missionId }.deviceCount

    /** The stored pilot signs in; the user grants the permissions that the app asks for; the device is on Wi-Fi. */
    private fun start(orgId: String): FragmentActivity {
        val app = RuntimeEnvironment.getApplication()
        val connectivity = app.getSystemService(ConnectivityManager::class.java)
        val wifi = ShadowNetworkCapabilities.newInstance().also { shadowOf(it).addTransportType(NetworkCapabilities.TRANSPORT_WIFI) }
        shadowOf(connectivity).setNetworkCapabilities(connectivity.activeNetwork, wifi)
        shadowOf(app.packageManager).setInstallSourceInfo(app.packageName, null, null)
        val pilot = store(orgId)

        val activity = StartApp.startPilot()
        wait(koin.get<AuthService>().setPilot(pilot))
        StartApp.settle { false }
        val permission = activity.supportFragmentManager.findFragmentByTag("permission") as DialogFragment
        permission.requireView().findViewById<View>(com.selbenex.pilotkit.R.id.actionButton).performClick()
        val request = shadowOf(activity).lastRequestedPermission
        shadowOf(app).grantPermissions(*request.requestedPermissions)
        ShadowSettings.setCanDrawOverlays(true)
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, IntArray(request.requestedPermissions.size))
        shadowOf(connectivity).networkCallbacks.forEach { it.onAvailable(connectivity.activeNetwork!!) }
        StartApp.settle { activity.window.decorView.findViewById<View>(R.id.flyLayout)?.isEnabled == true }
        StartApp.settle { false }
        return activity
    }

    /** The organization and pilot as sign-in stores them, with a token of the server's sessions. */
    private fun store(orgId: String): Pilot {
        server.sessions["t1"] = Session("t1@example.org", orgId, System.currentTimeMillis() + 3_600_000)
        val blank = EncryptedString("")
        val pilot = Pilot(
            id = "p1", avatarUrl = null, callSign = EncryptedString("Eagle"), email = EncryptedString("t1@example.org"),
            expiresAt = null, lastDeviceType = null, lastUseCaseMode = null, lastMissionId = null, lastCoaId = null,
            nameFirst = EncryptedString("Ann"), nameLast = EncryptedString("Pilot"), orgId = orgId, orgName = blank, pin = blank,
            ssoState = null, tokenId = EncryptedString("t1"), tokenRefresh = blank, accountsUrl = blank, apiUrl = blank,
            dsrHubUrl = EncryptedString("http://127.0.0.1:$port/dispatch"), keycloakUrl = blank,
            opsHubUrl = EncryptedString("http://127.0.0.1:$port/orghub"), webUrl = EncryptedString("http://127.0.0.1:$port"), lastFlightTypeId = null
        )
        val database = koin.get<PilotDatabase>()
        database.organizationDao.insertOrganization(Organization(
            id = orgId, deviceId = "d1", deviceName = EncryptedString("Tablet"), installationId = "i1", isDsrEnabled = true,
            token = EncryptedString("token"), isFratEnabled = false, isCtaEnabled = false, isScreenSharingEnabled = false,
            canDeskFly = false, isArEnabled = false, removeAxonBranding = false, isAxonEdition = false,
            isManualMslCorrectionEnabled = false
        )).subscribeOn(Schedulers.io()).blockingAwait()
        database.pilotDao.insertPilot(pilot).subscribeOn(Schedulers.io()).blockingAwait()
        return pilot
    }

    private fun <V : View> FragmentActivity.find(id: Int): V = window.decorView.findViewById(id)

    private fun FragmentActivity.click(id: Int) {
        find<View>(id).performClick()
        StartApp.settle { false }
    }

    /** Clicks the Compose element that holds [text]. */
    private fun FragmentActivity.tap(text: String) {
        fun roots(view: View): List<ViewRootForTest> = listOfNotNull(view as? ViewRootForTest) +
            ((view as? ViewGroup)?.let { group -> (0 until group.childCount).flatMap { roots(group.getChildAt(it)) } } ?: listOf())
        fun nodes(node: SemanticsNode): List<SemanticsNode> = listOf(node) + node.children.flatMap(::nodes)
        var node: SemanticsNode? = roots(window.decorView).flatMap { nodes(it.semanticsOwner.unmergedRootSemanticsNode) }
            .first { node -> node.config.getOrNull(SemanticsProperties.Text)?.any { it.text == text } == true }
        while (node != null && SemanticsActions.OnClick !in node.config) node = node.parent
        node!!.config[SemanticsActions.OnClick].action!!.invoke()
        StartApp.settle { false }
    }

    private fun fragments(activity: FragmentActivity): List<Fragment> {
        fun all(fragment: Fragment): List<Fragment> = listOf(fragment) + fragment.childFragmentManager.fragments.flatMap(::all)
        return activity.supportFragmentManager.fragments.flatMap(::all)
    }

    /** Waits for [source] while the main looper runs. */
    private fun <T : Any> wait(source: Single<T>): T {
        var result: Result<T>? = null
        val subscription = source.subscribe({ result = Result.success(it) }, { result = Result.failure(it) })
        repeat(200) {
            result?.let { return it.getOrThrow() }
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(50)
        }
        subscription.dispose()
        throw AssertionError("No answer in 10 s")
    }

    private fun wait(source: Completable) = wait(source.toSingleDefault(Unit))
}
