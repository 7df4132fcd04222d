package com.selbenex.pilotshell.ui.alert

import android.view.View
import com.ixteto.drone.sdk.pbprotocol.StandInAircraft
import com.selbenex.pilot.PilotApplication
import com.selbenex.pilot.StartApp
import com.selbenex.pilotcore.common.room.PilotDatabase
import com.selbenex.pilotkit.common.room.EncryptedString
import com.selbenex.pilotkit.model.alert.Alert
import com.selbenex.pilotkit.model.storage.Organization
import com.selbenex.pilotkit.model.storage.Pilot
import com.selbenex.pilotkit.service.alert.AlertService
import com.selbenex.pilotkit.service.auth.AuthService
import com.selbenex.pilotshell.R
import com.selbenex.pilotshell.ui.register.Screens
import io.reactivex.rxjava3.schedulers.Schedulers
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowBuild

/**
 * On the main screen with the Ixteto 2.0 stand-in aircraft connected, an alert that a service raises shows in the left
 * panel; once it has timed out the pilot opens the alerts, taps its View and clears it, each a tap on the screen.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = PilotApplication::class, qualifiers = "w1024dp-h600dp-land-mdpi")
class AlertFragmentTest {

    private fun text(value: String) = EncryptedString(value)

    @Test
    fun raisedAlertShowsAndIsViewedAndCleared() {
        System.setProperty(StandInAircraft.PROPERTY, "2.0")
        ShadowBuild.setManufacturer("QUALCOMM")
        ShadowBuild.setModel("RCPad")
        val app = RuntimeEnvironment.getApplication() as PilotApplication
        val koin = app.koinApplication.koin
        val pilot = Pilot(
            "p1", null, text("Eagle"), text("ada@example.org"), null, null, null, null, null, text("Ada"), text("Lovelace"),
            "org1", text("Org"), text("4321"), null, text("id"), text("refresh"), text(""), text(""), text(""),
            text(""), text(""), text(""), null
        )
        val database = koin.get<PilotDatabase>()
        database.organizationDao.insertOrganization(Organization(
            "org1", "d1", text("Tablet"), "i1", false, text("token"), false, false, false, false, false, false, false, false
        )).subscribeOn(Schedulers.io()).blockingAwait()
        database.pilotDao.insertPilot(pilot).subscribeOn(Schedulers.io()).blockingAwait()
        val activity = StartApp.startPilot()
        koin.get<AuthService>().setPilot(pilot).blockingAwait()
        StartApp.settle { false }
        // The user grants the permissions that the app asks for
        Screens.grantPermissions(activity)
        StartApp.settle { activity.window.decorView.findViewById<View>(R.id.offlineButton)?.isShown == true }
        activity.window.decorView.findViewById<View>(R.id.offlineButton).performClick()
        StartApp.await { activity.window.decorView.findViewById<View>(R.id.telemetryStandard)?.isShown == true } // the drone's telemetry

        var viewed = false
        val view = Alert.Action(com.selbenex.pilotkit.R.string.common_view) { viewed = true }
        koin.get<AlertService>().postAlert("Battery low on the remote", severity = Alert.Severity.Warning, action = view)
        StartApp.settle { false }
        assertTrue("Battery low on the remote" in StartApp.texts(activity.window.decorView))

        // The alert list hides when the alert times out; the pilot opens it again with the alert toggle.
        val list = activity.window.decorView.findViewById<View>(R.id.alertList)
        StartApp.await(30) { !list.isShown }
        // An alert list emitted just before the timeout can still take the focus once more; the pilot waits until it settles.
        StartApp.settle { false }
        StartApp.await(30) { !list.isShown }
        StartApp.touch(activity.window.decorView.findViewById(R.id.alertToggle))
        StartApp.touch(list.findViewById(R.id.actionButton))
        StartApp.settle { viewed }
        assertTrue(viewed)
        StartApp.touch(activity.window.decorView.findViewById(R.id.clearButton))
        StartApp.settle { false }
        assertFalse("Battery low on the remote" in StartApp.texts(activity.window.decorView))
        assertEquals(emptyList<Alert>(), koin.get<AlertService>().alerts.blockingFirst().filter { it.type == Alert.Type.Historic })
    }
}
