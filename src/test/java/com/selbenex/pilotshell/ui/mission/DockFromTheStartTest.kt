/*
 * Runs a DFR organization's whole path from sign-in to a dock action, reusing FromTheStart's
 * per-test server, Koin container and stored pilot. The test opens an extra TLS listener, starts
 * the app, checks the DSR hub link, picks the only site in the remote mode and signs in to the
 * dock through EnterDialog. A second hub connection under another session then sends a light-on
 * action, and the result is read back from DockService's status stream. Each step needs the screen
 * that the step before it reached, so their order matters.
 */
package com.selbenex.pilotshell.ui.mission

import android.view.View
import android.widget.EditText
import androidx.recyclerview.widget.RecyclerView
import com.selbenex.pilot.PilotApplication
import com.selbenex.pilot.StartApp
import com.selbenex.pilotcore.model.hub.dsr.client.connection.BaseDsrHubConnection
import com.selbenex.pilotcore.model.hub.dsr.client.connection.DsrMessage
import com.selbenex.pilotkit.common.room.EncryptedString
import com.selbenex.pilotkit.model.dsr.DockAction
import com.selbenex.pilotkit.service.dsr.DockService
import com.selbenex.pilotkit.service.hub.HubService
import com.selbenex.pilotkit.service.ui.PilotUiService
import com.selbenex.pilotshell.R
import com.selbenex.pilotshell.ui.dsr.EnterDialog
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import okhttp3.OkHttpClient
import server.Server
import server.Session

/** A DFR organization: its DSR hub connects, the remote mode lists the hub's sites, and dock mode logs in to the dock (Hex), whose light a remote operator turns on. */
@RunWith(RobolectricTestRunner::class)
@Config(sdk = [35], application = PilotApplication::class)
class DockFromTheStartTest : FromTheStart() {

    @Test
    fun aSiteOfTheHubIsJoinedDockModeLogsInToTheDockAndAnOperatorTurnsItsLightOn() {
        // Adds a TLS listener on port 443 beside the plain one the base class opened on a free
        // port.
        server.listen(443, Server.tls(server.settings))
        val activity = start("rescue")
        assertTrue(first(koin.get<HubService>().isDsrHubConnected))

        activity.click(R.id.remoteLayout)
        val sites = activity.find<RecyclerView>(R.id.siteList)
        // The list is measured and laid out by hand at 1000 by 1000 so that its rows exist as
        // child views before getChildAt(0) is called.
        sites.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY))
        sites.layout(0, 0, 1000, 1000)
        assertEquals(1, sites.adapter!!.itemCount)
        assertTrue("Station 1" in StartApp.texts(sites))
        sites.getChildAt(0).performClick()
        StartApp.settle { false }
        activity.click(R.id.nextButton)
        assertEquals("main", StartApp.currentDestination(activity))

        // The settings' dock mode entry asks for this dialog.
        koin.get<PilotUiService>().setDialog(EnterDialog::class.java)
        StartApp.settle { false }
        val enter = fragments(activity).filterIsInstance<EnterDialog>().single().requireView()
        enter.findViewById<EditText>(R.id.idText).setText("dock1")
        enter.findViewById<EditText>(R.id.passwordText).setText("dock-pass")
        enter.findViewById<View>(R.id.continueButton).performClick()
        // The assertion below fails the test if settling stops without reaching the dock
        // destination.
        StartApp.settle { StartApp.currentDestination(activity) == "dock" }
        assertEquals("dock", StartApp.currentDestination(activity))
        assertEquals("HX1-0001", first(koin.get<DockService>().dockStatus).serial)

        // A remote operator of the organization turns the dock's light on through the DSR hub.
        server.sessions["t2"] = Session("t2@example.org", "rescue", System.currentTimeMillis() + 3_600_000)
        // pilot is set by start(); the copy keeps its hub URLs but swaps in the t2 token, so the
        // server sees the session registered just above.
        val operator = BaseDsrHubConnection("operator", OkHttpClient(), pilot!!.copy(tokenId = EncryptedString("t2")))
        wait(operator.connect())
        val dock = wait(operator.hubConnection.invoke(DsrMessage.DockResponse::class.java, "GetDock", DsrMessage.GetDockRequest("HX1-0001"))).dock!!
        // The action goes over the wire as the enum's ordinal, so reordering DockAction changes
        // what is sent.
        operator.hubConnection.send("SendDockAction", DsrMessage.DockActionRequest(DockAction.LightOn.ordinal, dock.id!!, dock.serial))
        StartApp.settle { false }
        // first() waits, through wait()'s 200 rounds of 50 ms, for a status whose light state is
        // 1, and throws if none comes.
        first(koin.get<DockService>().dockStatus.filter { it.supplementLightState == 1 })
    }
}
