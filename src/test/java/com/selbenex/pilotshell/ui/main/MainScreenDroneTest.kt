package com.selbenex.pilotshell.ui.main

import android.view.View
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
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowBuild
import java.io.File

/**
 * On an Ixteto smart controller with the stand-in aircraft, the main screen shows the drone's telemetry and the map
 * as the secondary pane, which the minimize and maximize buttons switch; once the motors run, play asks about the
 * unsupported configuration.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(application = PilotApplication::class, qualifiers = "w1024dp-h600dp-land-mdpi")
class MainScreenDroneTest {

    @Test
    fun withAConnectedDroneTelemetryShowsTheButtonsSwitchThePanesAndPlayAsksAboutTheConfiguration() {
        System.setProperty(StandInAircraft.PROPERTY, "2.0")
        ShadowBuild.setManufacturer("QUALCOMM")
        ShadowBuild.setModel("RCPad")
        val activity = MainScreenTest.signInToMain()
        val main = MainScreenTest.mainScreen(activity)
        // The Ixteto 2.0 plugin connects the stand-in aircraft.
        val telemetry = { main.childFragmentManager.findFragmentById(R.id.telemetryContainer) != null }
        await(done = telemetry)
        assertEquals("TelemetryFragment", main.childFragmentManager.findFragmentById(R.id.telemetryContainer)!!.javaClass.simpleName)
        StartApp.settle { false }
        MainScreenTest.screenshot(activity.window.decorView, File("target/main-drone.png"))

        // The map is the secondary pane; minimizing hides it, maximizing brings it back.
        val view = main.requireView()
        assertTrue(view.findViewById<View>(R.id.mapContainer).isShown && view.findViewById<View>(R.id.minimizeButton).isShown)
        view.findViewById<View>(R.id.minimizeButton).performClick()
        StartApp.settle { false }
        assertTrue(view.findViewById<View>(R.id.maximizeButton).isShown && !view.findViewById<View>(R.id.minimizeButton).isShown)
        assertEquals(0, view.findViewById<View>(R.id.mapContainer).width)
        view.findViewById<View>(R.id.maximizeButton).performClick()
        StartApp.settle { false }
        assertTrue(view.findViewById<View>(R.id.minimizeButton).isShown && view.findViewById<View>(R.id.mapContainer).width > 0)

        // The pilot starts the motors on the remote controller: play shows. The plan being edited (the blank one) is
        // not one that the Ixteto 2.0 plugin's plan manager flies, so play asks first (the pilot taps again where a
        // slow GPS report gave "no GPS lock").
        StandInAircraft.flightMode = 5
        val play = view.findViewById<View>(R.id.playButton)
        val motorsOn = System.currentTimeMillis() + 60_000
        while (!play.isShown && System.currentTimeMillis() < motorsOn) StartApp.settle { play.isShown }
        assertTrue(play.isShown)
        val dialog = { activity.supportFragmentManager.fragments.filterIsInstance<UnsupportedConfigDialog>().firstOrNull { it.dialog?.isShowing == true } }
        val asked = System.currentTimeMillis() + 60_000
        while (dialog() == null && System.currentTimeMillis() < asked) {
            play.performClick()
            StartApp.settle { dialog() != null }
        }
        assertTrue(activity.getString(R.string.unsupported_title) in StartApp.texts(dialog()!!.requireView()))
    }
}
