package com.selbenex.pilotshell.ui.mission

import android.content.Intent
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.ixteto.drone.sdk.pbprotocol.StandInAircraft
import com.selbenex.pilot.PilotApplication
import com.selbenex.pilot.StartApp
import com.selbenex.pilot.StartApp.Companion.await
import com.selbenex.pilotshell.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowBuild
import server.DsrHub

/**
 * External control is offered only for a drone whose flight controller can be flown remotely (RemoteCapable): with
 * the Ixteto 2.0 aircraft connected from a DFR site, the app registers no drone with the DSR hub, the border and the
 * critical info tell that this configuration is not supported, and the critical info opens the supported aircraft page.
 */
@RunWith(RobolectricTestRunner::class)
@Config(sdk = [35], application = PilotApplication::class)
class ExternalControlFromTheStartTest : FromTheStart() {

    @Test
    fun anIxtetoAircraftAtADfrSiteIsNotOfferedToRemoteOperators() {
        System.setProperty(StandInAircraft.PROPERTY, "2.0")
        ShadowBuild.setManufacturer("QUALCOMM")
        ShadowBuild.setModel("RCPad")
        val activity = start("rescue")
        activity.click(R.id.remoteLayout)
        val sites = activity.find<RecyclerView>(R.id.siteList)
        sites.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY))
        sites.layout(0, 0, 1000, 1000)
        sites.getChildAt(0).performClick()
        StartApp.settle { false }
        activity.click(R.id.nextButton)
        assertEquals("main", StartApp.currentDestination(activity))

        val critical = activity.find<View>(R.id.criticalInfoButton)
        await { critical.isShown }
        assertTrue(activity.find<View>(R.id.topBorder).isShown)
        assertEquals(listOf("Ecs local configuration not supported"), StartApp.texts(critical))
        assertTrue(server.parts.filterIsInstance<DsrHub>().single().statuses.isEmpty())

        critical.performClick()
        StartApp.settle { false }
        val page = shadowOf(activity.application).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, page.action)
        assertTrue(page.dataString!!.endsWith("Supported-Aircraft"))
    }
}
