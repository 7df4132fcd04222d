/*
 * Gives the device a Wi-Fi network, registers and signs in a pilot through Screens, then works the
 * mission screen's views by id to join mission RIVER1 and open the safety dialog. It checks the
 * checklist text, that the checklist was stored under the organization id, that ticking a row
 * checks it, and the URL that the FRAT tab's button opens.
 */
package com.selbenex.pilotshell.ui.safety

import android.content.Intent
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.view.View
import android.widget.Checkable
import android.widget.EditText
import androidx.recyclerview.widget.RecyclerView
import com.selbenex.pilot.PilotApplication
import com.selbenex.pilot.StartApp
import com.selbenex.pilotcore.common.PilotCoreComponent
import com.selbenex.pilotcore.common.room.PilotDatabase
import com.selbenex.pilotshell.R
import com.selbenex.pilotshell.ui.register.Screens
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowNetworkCapabilities

/**
 * A signed-in pilot of an organization with FRAT on joins a mission; the safety button lists the organization's
 * checklist from the server (kept in ChecklistDao), an item ticks, and the FRAT tab opens the web page.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(sdk = [35], application = PilotApplication::class)
class SafetyDialogTest {

    private val server = Screens.server()
    private val port = server.listen(0)

    @After
    fun stop() = server.stop()

    @Test
    fun checklistsTickAndFratOpensTheWebPage() {
        val app = RuntimeEnvironment.getApplication()
        val connectivity = app.getSystemService(ConnectivityManager::class.java)
        val wifi = ShadowNetworkCapabilities.newInstance().also { shadowOf(it).addTransportType(NetworkCapabilities.TRANSPORT_WIFI) }
        // Gives the active network a Wi-Fi transport before the app starts, so the app finds a
        // connection from its first check.
        shadowOf(connectivity).setNetworkCapabilities(connectivity.activeNetwork, wifi)
        val activity = StartApp.startPilot()
        Screens.register(activity, port, "rescue", "ada@valley.test", "kite-42", "Ada Lovelace")
        Screens.click("Ada Lovelace")
        Screens.enterPin("2468")
        Screens.settle { StartApp.currentDestination(activity) == "mission" }
        // The user grants the permissions that the app asks for
        Screens.grantPermissions(activity)
        // Calls onAvailable on every network callback the app registered, as a network coming up
        // would.
        shadowOf(connectivity).networkCallbacks.forEach { it.onAvailable(connectivity.activeNetwork!!) }
        // The safe call keeps the wait going while flyLayout is not yet in the view tree; the loop
        // ends only once the view exists and is enabled.
        StartApp.settle { activity.window.decorView.findViewById<View>(R.id.flyLayout)?.isEnabled == true }
        // Each click is followed by a settle whose condition never holds, so the wait never ends
        // early on it.
        fun click(id: Int) = activity.window.decorView.findViewById<View>(id).performClick().also { StartApp.settle { false } }
        click(R.id.flyLayout)
        activity.window.decorView.findViewById<EditText>(R.id.searchText).setText("RIVER1")
        click(R.id.addButton)
        click(R.id.joinButton)
        click(R.id.safetyButton)

        val safety = activity.supportFragmentManager.fragments.filterIsInstance<SafetyDialog>().single().requireView()
        assertTrue("Safety mandatory Propellers secure" in StartApp.texts(safety))
        // Reads the checklists stored for organization rescue straight from the database;
        // blockingGet waits for the RxJava result.
        val stored = PilotCoreComponent.koinApplication.koin.get<PilotDatabase>().checklistDao.getChecklists("rescue").blockingGet()
        assertEquals(listOf("pre-flight"), stored.map { it.id })
        val items = safety.findViewById<RecyclerView>(R.id.itemList)
        items.getChildAt(0).performClick()
        StartApp.settle { false }
        // The row view is itself Checkable, so after one click on the first row, isChecked shows
        // whether the tick took.
        assertTrue((items.getChildAt(0) as Checkable).isChecked)

        // The tab at index 1 is taken as the FRAT tab.
        safety.findViewById<RecyclerView>(R.id.tabList).getChildAt(1).performClick()
        StartApp.settle { false }
        safety.findViewById<View>(R.id.preButton).performClick()
        // nextStartedActivity takes the oldest intent the app started that no earlier read has
        // consumed.
        val page = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, page.action)
        // The expected URL is this server's address on the test port, followed by the path for the
        // pre-flight checklist.
        assertEquals("http://127.0.0.1:$port/flight-assessments/submissions/pre-flight/create", page.dataString)
    }
}
