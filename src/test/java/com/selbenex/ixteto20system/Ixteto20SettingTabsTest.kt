/*
 * Drives the settings dialog from start to end. It sets the aircraft property and the device build
 * fields, signs in, and waits for telemetry. It then opens the settings and reads the tab ids from
 * the tab list's adapter, taps each tab in turn, and goes back to the drone tab to switch the
 * altitude limit off. Last, it reads the limit back through the device's flight key. Each wait
 * polls the main looper through StartApp's await and settle.
 */
package com.selbenex.ixteto20system

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.ixteto.drone.sdk.pbprotocol.StandInAircraft
import com.ixteto.drone.sdk.vmodelx.manager.DeviceManager
import com.ixteto.drone.sdk.vmodelx.manager.keyvalue.key.FlightPropertyKey
import com.selbenex.ixteto20system.common.extension.get
import com.selbenex.pilot.PilotApplication
import com.selbenex.pilot.StartApp
import com.selbenex.pilot.StartApp.Companion.await
import com.selbenex.pilot.StartApp.Companion.tap
import com.selbenex.pilotshell.R
import com.selbenex.pilotshell.ui.main.MainScreenTest
import com.selbenex.pilotshell.ui.setting.GeneralTabAdapter
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowBuild

/**
 * On the main screen with the stand-in aircraft, the system info's settings button opens the settings with the Ixteto
 * 2.0 plugin's tabs, each of which opens when tapped where it shows; its drone tab shows the aircraft's limits, and
 * turning the altitude limit off there reaches the aircraft.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(application = PilotApplication::class, qualifiers = "w1024dp-h600dp-land-mdpi")
class Ixteto20SettingTabsTest {

    @Test
    fun droneTabOpensAndItsAltitudeLimitReachesTheAircraft() {
        // Set before sign-in, so the app connects to the aircraft this property selects.
        System.setProperty(StandInAircraft.PROPERTY, "2.0")
        ShadowBuild.setManufacturer("QUALCOMM")
        ShadowBuild.setModel("RCPad")
        val activity = MainScreenTest.signInToMain()
        val main = MainScreenTest.mainScreen(activity)
        // The telemetry fragment's presence is taken as the main screen having finished loading
        // before settings open.
        await { main.childFragmentManager.findFragmentById(R.id.telemetryContainer) != null }

        val dialog = MainScreenTest.openSettings(activity)
        val screen = dialog.requireDialog().window!!.decorView
        val tabs = screen.findViewById<RecyclerView>(R.id.tabList)
        val ids = (tabs.adapter as GeneralTabAdapter).currentList.map { it.settingTab.id }
        // The filter drops any other tab ids but keeps their order, so this checks that the six
        // are present and in this order. It does not check that they are the only tabs.
        assertEquals(listOf("drone", "battery", "obstacle", "remote", "radio", "led"), ids.filter { it in listOf("drone", "battery", "obstacle", "remote", "radio", "led") })

        // Each tab opens when tapped, the list scrolled to it as a user swipes it.
        for ((index, id) in ids.withIndex()) {
            tabs.scrollToPosition(index)
            // With a done that never returns true, settle runs all 100 rounds, so the scroll and
            // layout get about five seconds to finish.
            StartApp.settle { false }
            // The holder is null when its row is not laid out, and the !! then fails the test.
            StartApp.touch(tabs.findViewHolderForAdapterPosition(index)!!.itemView)
            await(10) { dialog.childFragmentManager.findFragmentByTag(id)?.isVisible == true }
            // The tab id is the assertion message, so a failure names the tab that did not open.
            assertTrue(id, dialog.childFragmentManager.findFragmentByTag(id)?.isVisible == true)
        }
        tabs.scrollToPosition(ids.indexOf("drone"))
        StartApp.settle { false }
        StartApp.touch(tabs.findViewHolderForAdapterPosition(ids.indexOf("drone"))!!.itemView)
        // Re-reads the drone tab's texts on each call. It gives an empty list while the fragment
        // or its view is missing.
        val drone = { dialog.childFragmentManager.findFragmentByTag("drone")?.view?.let(StartApp::texts).orEmpty() }
        await { "Drone max altitude" in drone() }
        tap(screen, "Drone max altitude enable")
        // The `in` check on the list needs a text exactly equal to this one, so "Drone max
        // altitude enable" does not count.
        await { "Drone max altitude" !in drone() }
        // Waits for the key's first value, then requires exactly one value, 8000f.
        DeviceManager.getFirstDroneDevice()!!.get(FlightPropertyKey.keyMaxHeight).test().also { await { it.values().isNotEmpty() } }.assertValue(8000f)
    }
}
