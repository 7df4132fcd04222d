package com.selbenex.pilotshell.ui.mission

import android.content.Intent
import android.net.ConnectivityManager
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.selbenex.pilot.PilotApplication
import com.selbenex.pilot.StartApp
import com.selbenex.pilotshell.R
import com.selbenex.pilotshell.ui.systeminfo.LeaveDialog
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/**
 * The mission selector's other modes: streaming and tracking, whose app is not installed, opens the page that tells
 * how to install it; training lists the training mission and joins it; without a network only offline flight is
 * offered, and it reaches the main screen.
 */
@RunWith(RobolectricTestRunner::class)
@Config(sdk = [35], application = PilotApplication::class)
class MissionModesFromTheStartTest : FromTheStart() {

    @Test
    fun streamingOpensTheInstallPageTrainingJoinsTheTrainingMissionAndOfflineFliesWithoutTheHub() {
        val activity = start("rescue")
        activity.click(R.id.msatLayout)
        val page = shadowOf(activity).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, page.action)
        assertTrue(page.dataString!!.endsWith("installing-the-apps"))

        activity.click(R.id.trainingLayout)
        assertEquals(1, activity.find<RecyclerView>(R.id.missionList).adapter!!.itemCount)
        assertTrue("Weekly Training" in StartApp.texts(activity.window.decorView))
        activity.click(R.id.joinButton)
        assertEquals("main", StartApp.currentDestination(activity))
        assertEquals(1, devicesIn("mission-training"))

        activity.click(R.id.pilotButton)
        activity.click(R.id.firstButton)
        fragments(activity).filterIsInstance<LeaveDialog>().single().requireView().findViewById<View>(com.selbenex.pilotkit.R.id.actionButton).performClick()
        StartApp.settle { false }
        assertEquals("mission", StartApp.currentDestination(activity))

        // The network goes: the selector offers offline flight only.
        val connectivity = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager::class.java)
        val network = connectivity.activeNetwork!!
        shadowOf(connectivity).setNetworkCapabilities(network, null)
        shadowOf(connectivity).networkCallbacks.forEach { it.onLost(network) }
        StartApp.settle { activity.window.decorView.findViewById<View>(R.id.offlineButton)?.isShown == true }
        assertTrue(activity.window.decorView.findViewById<View>(R.id.flyLayout) == null)
        activity.click(R.id.offlineButton)
        assertEquals("main", StartApp.currentDestination(activity))
    }
}
