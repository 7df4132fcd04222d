package com.selbenex.pilotshell.ui.main

import android.graphics.Bitmap
import android.graphics.Canvas
import android.view.View
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentActivity
import com.selbenex.pilot.PilotApplication
import com.selbenex.pilot.StartApp
import com.selbenex.pilotcore.common.room.PilotDatabase
import com.selbenex.pilotkit.common.room.EncryptedString
import com.selbenex.pilotkit.model.storage.Organization
import com.selbenex.pilotkit.model.storage.Pilot
import com.selbenex.pilotkit.service.auth.AuthService
import com.selbenex.pilotshell.R
import io.reactivex.rxjava3.schedulers.Schedulers
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowSettings
import java.io.File

/**
 * A signed-in pilot is asked for the permissions; after granting them, flying offline shows the main screen with
 * its parts.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(application = PilotApplication::class, qualifiers = "w1024dp-h600dp-land-mdpi")
class MainScreenTest {

    private fun text(value: String) = EncryptedString(value)

    @Test
    fun signedInPilotGrantsPermissionsAndSeesTheMainScreen() {
        val app = RuntimeEnvironment.getApplication() as PilotApplication
        val koin = app.koinApplication.koin
        val pilot = Pilot(
            id = "p1", avatarUrl = null, callSign = text("Eagle"), email = text("ada@example.org"),
            expiresAt = null, lastDeviceType = null, lastUseCaseMode = null, lastMissionId = null,
            lastCoaId = null, nameFirst = text("Ada"), nameLast = text("Lovelace"), orgId = "org1",
            orgName = text("Org"), pin = text("4321"), ssoState = null, tokenId = text("id"),
            tokenRefresh = text("refresh"), accountsUrl = text(""), apiUrl = text(""), dsrHubUrl = text(""),
            keycloakUrl = text(""), opsHubUrl = text(""), webUrl = text(""), lastFlightTypeId = null
        )
        // Stored as sign-in stores it: the organization first, then its pilot.
        val database = koin.get<PilotDatabase>()
        database.organizationDao.insertOrganization(
            Organization(
                id = "org1", deviceId = "d1", deviceName = text("Tablet"), installationId = "i1", isDsrEnabled = false,
                token = text("token"), isFratEnabled = false, isCtaEnabled = false, isScreenSharingEnabled = false,
                canDeskFly = false, isArEnabled = false, removeAxonBranding = false, isAxonEdition = false,
                isManualMslCorrectionEnabled = false
            )
        ).subscribeOn(Schedulers.io()).blockingAwait()
        database.pilotDao.insertPilot(pilot).subscribeOn(Schedulers.io()).blockingAwait()
        val activity = StartApp.startPilot()
        // The pilot signs in (the PIN screen's submit sets the pilot).
        koin.get<AuthService>().setPilot(pilot).blockingAwait()
        StartApp.settle { false }

        val permission = activity.supportFragmentManager.findFragmentByTag("permission") as DialogFragment
        assertTrue(permission.dialog!!.isShowing)
        permission.requireView().findViewById<View>(com.selbenex.pilotkit.R.id.actionButton).performClick()
        val request = shadowOf(activity).lastRequestedPermission
        shadowOf(app).grantPermissions(*request.requestedPermissions)
        ShadowSettings.setCanDrawOverlays(true)
        activity.onRequestPermissionsResult(
            request.requestCode, request.requestedPermissions, IntArray(request.requestedPermissions.size)
        )
        StartApp.settle { false }

        // The mission screen shows its offline page (no ops hub here).
        activity.window.decorView.findViewById<View>(R.id.offlineButton).performClick()
        StartApp.settle { StartApp.currentDestination(activity) == "main" }
        assertEquals("main", StartApp.currentDestination(activity))

        val main = mainScreen(activity)
        val shown = main.childFragmentManager.fragments.filter { it.view?.isShown == true }.map { it.javaClass.simpleName }
        assertTrue(shown.toString(), shown.containsAll(listOf(
            "PrimaryFragment", "MapFragment", "BorderFragment", "MapControlFragment", "SystemInfoFragment",
            "LeftPanelFragment", "PillbarFragment"
        )))
        StartApp.settle { false }
        screenshot(activity.window.decorView, File("target/main.png"))
    }

    private fun mainScreen(activity: FragmentActivity) =
        activity.supportFragmentManager.fragments[0].childFragmentManager.primaryNavigationFragment!!

    private fun screenshot(view: View, file: File) {
        val bitmap = Bitmap.createBitmap(view.width, view.height, Bitmap.Config.ARGB_8888)
        view.draw(Canvas(bitmap))
        file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
    }
}
