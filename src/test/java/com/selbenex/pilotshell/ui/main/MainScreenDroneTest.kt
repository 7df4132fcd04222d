package com.selbenex.pilotshell.ui.main

import android.view.View
import com.ixteto.drone.sdk.pbprotocol.StandInAircraft
import com.selbenex.pilot.PilotApplication
import com.selbenex.pilot.StartApp
import com.selbenex.pilotshell.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowBuild

/**
 * On an Ixteto smart controller with the stand-in aircraft, the main screen shows the drone's telemetry and the map
 * as the secondary pane, which the minimize and maximize buttons switch.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(application = PilotApplication::class, qualifiers = "w1024dp-h600dp-land-mdpi")
class MainScreenDroneTest {

    @Test
    fun withAConnectedDroneTelemetryShowsAndTheButtonsSwitchThePanes() {
        System.setProperty(StandInAircraft.PROPERTY, "2.0")
        ShadowBuild.setManufacturer("QUALCOMM")
        ShadowBuild.setModel("RCPad")
        val activity = MainScreenTest.signInToMain()
        val main = MainScreenTest.mainScreen(activity)
        // The Ixteto 2.0 plugin connects the stand-in aircraft.
        repeat(3) { StartApp.settle { main.childFragmentManager.findFragmentById(R.id.telemetryContainer) != null } }
        assertEquals("TelemetryFragment", main.childFragmentManager.findFragmentById(R.id.telemetryContainer)!!.javaClass.simpleName)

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
    }
}
