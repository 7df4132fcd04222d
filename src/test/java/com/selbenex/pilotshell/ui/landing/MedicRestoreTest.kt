/*
 * Checks that a restart carrying a medic restore state brings the pilot back into their mission.
 * The test seeds the database with an organization and pilot whose hub URLs point at a local stub
 * server, then starts PilotActivity with the restore JSON. It expects the "Medic app restarting"
 * text first. After permissions are granted and the network is reported, it expects the main
 * destination with mission-river active. The seeding in store has to run before the activity is
 * built, because the restore reads that stored pilot and organization.
 */
package com.selbenex.pilotshell.ui.landing

import android.content.Intent
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import com.selbenex.pilot.PilotActivity
import com.selbenex.pilot.PilotApplication
import com.selbenex.pilot.StartApp
import com.selbenex.pilotcore.common.PilotCoreComponent
import com.selbenex.pilotcore.common.room.PilotDatabase
import com.selbenex.pilotkit.common.room.EncryptedString
import com.selbenex.pilotkit.model.storage.Organization
import com.selbenex.pilotkit.model.storage.Pilot
import com.selbenex.pilotkit.service.hub.HubService
import com.selbenex.pilotshell.ui.register.Screens
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowChoreographer
import org.robolectric.shadows.ShadowNetworkCapabilities
import server.Server
import server.Session
import server.parts
import java.io.File

/** The medic restarts the app with the restore state of a pilot in a mission: the restore screen shows, the pilot is back in the mission. */
@RunWith(RobolectricTestRunner::class)
@Config(sdk = [35], application = PilotApplication::class)
class MedicRestoreTest {

    /**
     * A new stub server is created for each test instance, with its parts added from the shared
     * settings file.
     */
    private val server = Server(Server.settings(File("../../stubs/server/settings.json"))).apply { parts += parts(this) }
    /**
     * Port 0 lets the system pick a free port; store builds the pilot's dispatch and orghub URLs
     * from the port returned here.
     */
    private val port = server.listen(0)

    /**
     * Stops the stub server after each test so its port is released.
     */
    @After
    fun stop() = server.stop()

    @Test
    fun aRestartAfterACrashRestoresThePilotAndMission() {
        val app = RuntimeEnvironment.getApplication()
        val connectivity = app.getSystemService(ConnectivityManager::class.java)
        // Capabilities that report Wi-Fi transport, which are attached to the active network on
        // the next line so the app sees a connection.
        val wifi = ShadowNetworkCapabilities.newInstance().also { shadowOf(it).addTransportType(NetworkCapabilities.TRANSPORT_WIFI) }
        shadowOf(connectivity).setNetworkCapabilities(connectivity.activeNetwork, wifi)
        shadowOf(app.packageManager).setInstallSourceInfo(app.packageName, null, null)
        store()
        // Pausing the shadow choreographer means frames advance only when the test drives them.
        ShadowChoreographer.setPaused(true)
        // As AppMedicService restarts the app
        val restart = Intent(app, PilotActivity::class.java)
            .putExtra("medic_restore_state", "{\"uuid\":\"u1\",\"pilotId\":\"p1\",\"missionId\":\"mission-river\"}")
        val activity = Robolectric.buildActivity(PilotActivity::class.java, restart).setup().get()
        // The condition never holds, so the wait does not end early and the restore screen has
        // time to draw before its text is read.
        StartApp.settle { false }
        assertTrue("Medic app restarting" in StartApp.texts(activity.window.decorView))

        // The user grants the permissions that the app asks for
        Screens.grantPermissions(activity)
        // Each network callback the app has registered is told that the active network is
        // available. This runs after the permissions are granted, so callbacks registered at that
        // point are reached too.
        shadowOf(connectivity).networkCallbacks.forEach { it.onAvailable(connectivity.activeNetwork!!) }
        StartApp.settle { StartApp.currentDestination(activity) == "main" }
        assertEquals("main", StartApp.currentDestination(activity))
        // The active mission is read from the hub service in the same Koin graph the app uses; a
        // null mission value gives null here and fails the check.
        assertEquals("mission-river", PilotCoreComponent.koinApplication.koin.get<HubService>().activeMission.blockingFirst().value?.id)
    }

    /** The organization and pilot as sign-in stores them, with a token of the server's sessions. */
    private fun store() {
        // Session "t1" expires one hour ahead (3_600_000 ms), and its key matches the pilot's
        // tokenId below.
        server.sessions["t1"] = Session("t1@example.org", "rescue", System.currentTimeMillis() + 3_600_000)
        // A shared empty encrypted value for the pilot fields that the test leaves unused.
        val blank = EncryptedString("")
        val database = PilotCoreComponent.koinApplication.koin.get<PilotDatabase>()
        // The organization is inserted before the pilot, and blockingAwait holds the test until
        // the write completes. Its id "rescue" matches the pilot's orgId.
        database.organizationDao.insertOrganization(Organization(
            id = "rescue", deviceId = "d1", deviceName = EncryptedString("Tablet"), installationId = "i1", isDsrEnabled = true,
            token = EncryptedString("token"), isFratEnabled = false, isCtaEnabled = false, isScreenSharingEnabled = false,
            canDeskFly = false, isArEnabled = false, removeAxonBranding = false, isAxonEdition = false,
            isManualMslCorrectionEnabled = false
        )).blockingAwait()
        // Both hub URLs point at the stub server: dispatch for dsrHubUrl and orghub for opsHubUrl.
        database.pilotDao.insertPilot(Pilot(
            id = "p1", avatarUrl = null, callSign = EncryptedString("Eagle"), email = EncryptedString("t1@example.org"),
            expiresAt = null, lastDeviceType = null, lastUseCaseMode = null, lastMissionId = null, lastCoaId = null,
            nameFirst = EncryptedString("Ann"), nameLast = EncryptedString("Pilot"), orgId = "rescue", orgName = blank, pin = blank,
            ssoState = null, tokenId = EncryptedString("t1"), tokenRefresh = blank, accountsUrl = blank, apiUrl = blank,
            dsrHubUrl = EncryptedString("http://127.0.0.1:$port/dispatch"), keycloakUrl = blank,
            opsHubUrl = EncryptedString("http://127.0.0.1:$port/orghub"), webUrl = blank, lastFlightTypeId = null
        )).blockingAwait()
    }
}
