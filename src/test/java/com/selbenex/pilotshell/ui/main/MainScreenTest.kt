/*
 * Robolectric tests of the main screen that all start from signInToMain. That helper stores an
 * organization and a pilot, starts the app and sets the pilot. It then accepts the permission
 * dialog, grants exactly the permissions that were requested, and taps offline until MainFragment
 * is the primary navigation fragment. mainScreen returns that fragment, and the tests look up its
 * child fragments by container id, tap views and let StartApp.settle drain the work. shownDialog
 * searches the whole fragment tree for the one dialog that is showing. The companion's screenshot,
 * signInToMain and mainScreen are also used by MainScreenDroneTest.
 */
package com.selbenex.pilotshell.ui.main

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.view.View
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import com.selbenex.pilot.PilotApplication
import com.selbenex.pilot.StartApp
import com.selbenex.pilot.StartApp.Companion.await
import com.selbenex.pilotcore.common.room.PilotDatabase
import com.selbenex.pilotkit.common.room.EncryptedString
import com.selbenex.pilotkit.model.storage.Organization
import com.selbenex.pilotkit.model.storage.Pilot
import com.selbenex.pilotkit.service.auth.AuthService
import com.selbenex.pilotshell.R
import com.selbenex.pilotshell.ui.setting.GeneralSettingDialog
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
 * its parts, and the alert list shows that the DJI plugins are unsupported here.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(application = PilotApplication::class, qualifiers = "w1024dp-h600dp-land-mdpi")
class MainScreenTest {

    @Test
    fun signedInPilotGrantsPermissionsAndSeesTheMainScreen() {
        val activity = signInToMain()
        assertEquals("main", StartApp.currentDestination(activity))

        val main = mainScreen(activity)
        // Only fragments whose views are actually shown count. containsAll tolerates extra
        // fragments, and the list becomes the failure message.
        val shown = main.childFragmentManager.fragments.filter { it.view?.isShown == true }.map { it.javaClass.simpleName }
        assertTrue(shown.toString(), shown.containsAll(listOf(
            "PrimaryFragment", "MapFragment", "BorderFragment", "MapControlFragment", "SystemInfoFragment",
            "LeftPanelFragment", "PillbarFragment"
        )))
        // DJI v5 and v4 can't initialise or register here: each failed activation shows in the alert list, and the app stays up.
        val alerts = main.childFragmentManager.findFragmentById(R.id.leftPanelContainer)!!.childFragmentManager.findFragmentById(R.id.alertContainer)!!
        // Waits until the unsupported-DJI alert text appears, since the failed activations arrive
        // asynchronously.
        StartApp.settle { "Common unsupported DJI" in StartApp.texts(alerts.requireView()) }
        // Two items, one failed activation each for the DJI v5 and v4 plugins.
        assertEquals(2, alerts.requireView().findViewById<RecyclerView>(R.id.alertList).adapter!!.itemCount)
        assertTrue(StartApp.texts(alerts.requireView()).toString(), "Common unsupported DJI" in StartApp.texts(alerts.requireView()))
        StartApp.settle { false }
        // The screenshot is taken only after a final settle, so the saved image reflects the
        // finished layout.
        screenshot(activity.window.decorView, File("target/main.png"))
    }

    @Test
    fun theSystemInfoTabsAndEntriesOpenWhatTheyOpen() {
        val activity = signInToMain()
        val main = mainScreen(activity)
        val systemInfo = main.childFragmentManager.findFragmentById(R.id.systemInfoContainer)!!
        StartApp.settle { false }
        // Each tab is touched inside infoLayout, then the class of whatever fills
        // dropdownContainer is recorded. The resulting list keeps the order of the tabs.
        val tabs = listOf(R.id.deviceBatteryButton, R.id.streamButton, R.id.pilotButton).map { tab ->
            StartApp.touch(systemInfo.requireView().findViewById<View>(R.id.infoLayout).findViewById(tab))
            StartApp.settle { false }
            systemInfo.childFragmentManager.findFragmentById(R.id.dropdownContainer)!!.javaClass.simpleName
        }
        assertEquals(listOf("DeviceSystemInfoFragment", "StreamSystemInfoFragment", "PilotSystemInfoFragment"), tabs)

        // Each entry's dialog is closed before the next touch, because shownDialog expects exactly
        // one showing dialog.
        val entries = listOf(R.id.settingsButton, R.id.safetyButton, R.id.markerButton).map { entry ->
            StartApp.touch(main.requireView().findViewById(entry))
            StartApp.settle { false }
            // also closes the dialog with a back press and settles, then returns the same dialog
            // so its class name can be read.
            shownDialog(activity).also { it.dialog!!.onBackPressed(); StartApp.settle { false } }.javaClass.simpleName
        }
        assertEquals(listOf("GeneralSettingDialog", "SafetyDialog", "MarkerDialog"), entries)
    }

    @Test
    fun logoutAsksAndLogsOut() {
        val activity = signInToMain()
        val systemInfo = mainScreen(activity).childFragmentManager.findFragmentById(R.id.systemInfoContainer)!!
        StartApp.settle { false }
        StartApp.touch(systemInfo.requireView().findViewById<View>(R.id.infoLayout).findViewById(R.id.pilotButton))
        StartApp.settle { false }
        StartApp.touch(systemInfo.childFragmentManager.findFragmentById(R.id.dropdownContainer)!!.requireView().findViewById(R.id.pilotButton))
        StartApp.settle { false }
        val logout = shownDialog(activity)
        assertEquals("LogoutDialog", logout.javaClass.simpleName)
        // The last text in the dialog contains the name "Ada Lovelace" built from the signed-in
        // pilot's first and last names.
        assertTrue(StartApp.texts(logout.requireView()).toString(), "Ada Lovelace?" in StartApp.texts(logout.requireView()).last())
        logout.requireView().findViewById<View>(com.selbenex.pilotkit.R.id.actionButton).performClick()
        // Confirming the logout takes the app back to the pilot destination.
        StartApp.settle { StartApp.currentDestination(activity) == "pilot" }
        assertEquals("pilot", StartApp.currentDestination(activity))
    }

    private fun shownDialog(activity: FragmentActivity): DialogFragment {
        // Flattens the fragment tree depth-first, with each parent listed before its children.
        fun all(fragments: List<Fragment>): List<Fragment> = fragments.flatMap { listOf(it) + all(it.childFragmentManager.fragments) }
        // single throws when no dialog is showing or when more than one is.
        return all(activity.supportFragmentManager.fragments).filterIsInstance<DialogFragment>().single { it.dialog?.isShowing == true }
    }

    companion object {
        private fun text(value: String) = EncryptedString(value)

        /** Writes [view] as the display shows it, black where the app draws nothing (its activity drops the window background). */
        fun screenshot(view: View, file: File) {
            // Android's createBitmap throws if the view's width or height is zero, so the view
            // must already be laid out.
            val bitmap = Bitmap.createBitmap(view.width, view.height, Bitmap.Config.ARGB_8888)
            // The canvas is filled black first, so areas the app leaves transparent come out
            // black.
            view.draw(Canvas(bitmap).apply { drawColor(Color.BLACK) })
            // PNG is lossless and ignores the quality value; use closes the file stream after
            // writing.
            file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        }

        /** A stored pilot ([stored] from the default) signs in, is asked for the permissions, grants them and flies offline: the main screen. */
        fun signInToMain(stored: (Pilot) -> Pilot = { it }): FragmentActivity {
            val app = RuntimeEnvironment.getApplication() as PilotApplication
            val koin = app.koinApplication.koin
            // The default pilot goes through stored, and whatever stored returns is both saved and
            // signed in.
            val pilot = Pilot(
                id = "p1", avatarUrl = null, callSign = text("Eagle"), email = text("ada@example.org"),
                expiresAt = null, lastDeviceType = null, lastUseCaseMode = null, lastMissionId = null,
                lastCoaId = null, nameFirst = text("Ada"), nameLast = text("Lovelace"), orgId = "org1",
                orgName = text("Org"), pin = text("4321"), ssoState = null, tokenId = text("id"),
                tokenRefresh = text("refresh"), accountsUrl = text(""), apiUrl = text(""), dsrHubUrl = text(""),
                keycloakUrl = text(""), opsHubUrl = text(""), webUrl = text(""), lastFlightTypeId = null
            ).let(stored)
            // Stored as sign-in stores it: the organization first, then its pilot.
            val database = koin.get<PilotDatabase>()
            // The organization id is taken from pilot.orgId, so a stored override of orgId keeps
            // the two records matched. The insert runs on the io scheduler, because Room rejects
            // main-thread queries by default.
            database.organizationDao.insertOrganization(
                Organization(
                    id = pilot.orgId, deviceId = "d1", deviceName = text("Tablet"), installationId = "i1", isDsrEnabled = false,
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

            // The cast fails if no fragment has the "permission" tag or if it is not a
            // DialogFragment.
            val permission = activity.supportFragmentManager.findFragmentByTag("permission") as DialogFragment
            assertTrue(permission.dialog!!.isShowing)
            // Tapping the dialog's action starts the permission request that is read back on the
            // next line.
            permission.requireView().findViewById<View>(com.selbenex.pilotkit.R.id.actionButton).performClick()
            val request = shadowOf(activity).lastRequestedPermission
            // Grants exactly the permissions that were last requested, no more.
            shadowOf(app).grantPermissions(*request.requestedPermissions)
            // Overlay drawing is a separate setting and is not part of the runtime permission
            // request, so it is enabled here directly.
            ShadowSettings.setCanDrawOverlays(true)
            // The result is delivered by hand. A zeroed IntArray marks every permission as
            // PackageManager.PERMISSION_GRANTED, which is 0.
            activity.onRequestPermissionsResult(
                request.requestCode, request.requestedPermissions, IntArray(request.requestedPermissions.size)
            )
            StartApp.settle { false }

            // The mission screen shows its offline page (no ops hub here).
            activity.window.decorView.findViewById<View>(R.id.offlineButton).performClick()
            // This follows the same path as mainScreen: the first fragment of the activity, then
            // its primary navigation fragment.
            val main = { activity.supportFragmentManager.fragments[0].childFragmentManager.primaryNavigationFragment is MainFragment }
            await(60, main)

            return activity
        }

        /** The system info's settings button opens the settings dialog. */
        fun openSettings(activity: FragmentActivity): GeneralSettingDialog {
            activity.findViewById<View>(R.id.settingsButton).performClick()
            // Waits until the dialog has actually been created, not just added.
            await { activity.supportFragmentManager.fragments.any { it is GeneralSettingDialog && it.dialog != null } }
            // Returns the first GeneralSettingDialog; the cast cannot fail, because of the is
            // check.
            return activity.supportFragmentManager.fragments.first { it is GeneralSettingDialog } as GeneralSettingDialog
        }

        /**
         * The !! throws when no fragment is the primary navigation fragment yet, so callers first
         * wait as signInToMain does.
         */
        fun mainScreen(activity: FragmentActivity) =
            activity.supportFragmentManager.fragments[0].childFragmentManager.primaryNavigationFragment!!
    }
}
