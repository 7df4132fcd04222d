/*
 * Runs the whole app in Robolectric against a local server. It selects an aircraft through a
 * system property and sets the device's make and model. It gives the active network Wi-Fi,
 * registers and signs in a pilot, joins a mission by code and reaches the main screen. Then it
 * checks that the signed-in organization has AR enabled, yet the primary pane holds only the video
 * overlay. It also checks that the settings dialog lists tabs, but none with the AR id.
 */
package com.selbenex.pilotshell.ar

import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.view.View
import android.widget.EditText
import androidx.recyclerview.widget.RecyclerView
import com.ixteto.drone.sdk.pbprotocol.StandInAircraft
import com.selbenex.pilot.PilotApplication
import com.selbenex.pilot.StartApp
import com.selbenex.pilot.StartApp.Companion.await
import com.selbenex.pilotcore.common.PilotCoreComponent
import com.selbenex.pilotkit.model.auth.PilotStatus
import com.selbenex.pilotkit.service.auth.AuthService
import com.selbenex.pilotshell.R
import com.selbenex.pilotshell.ui.main.MainScreenTest
import com.selbenex.pilotshell.ui.register.Screens
import com.selbenex.pilotshell.ui.setting.GeneralSettingDialog
import com.selbenex.pilotshell.ui.setting.GeneralTabAdapter
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowBuild
import org.robolectric.shadows.ShadowNetworkCapabilities

/**
 * A pilot of an organization with augmented reality on flies the Ixteto 2.0 stand-in aircraft: its video fills the
 * primary pane, and neither the AR view nor the AR settings tab comes up, as AR needs a system that supports it.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(application = PilotApplication::class)
class AugmentedRealityTest {

    /**
     * Each test instance gets its own server. The port that listen returns is the one registration
     * uses to reach it.
     */
    private val server = Screens.server()
    private val port = server.listen(0)

    /**
     * Stops the server and clears the property, so later tests start without this aircraft
     * selected.
     */
    @After
    fun stop() {
        server.stop()
        System.clearProperty(StandInAircraft.PROPERTY)
    }

    @Test
    fun anAircraftWithoutArSupportOpensNoArViewForAnOrganizationWithArOn() {
        // Set before the app is started.
        System.setProperty(StandInAircraft.PROPERTY, "2.0")
        ShadowBuild.setManufacturer("QUALCOMM")
        ShadowBuild.setModel("RCPad")
        val connectivity = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager::class.java)
        // The active network is given Wi-Fi transport, so connectivity checks in the app see a
        // Wi-Fi link.
        val wifi = ShadowNetworkCapabilities.newInstance().also { shadowOf(it).addTransportType(NetworkCapabilities.TRANSPORT_WIFI) }
        shadowOf(connectivity).setNetworkCapabilities(connectivity.activeNetwork, wifi)
        val activity = StartApp.startPilot()
        Screens.register(activity, port, "rescue", "ada@valley.test", "kite-42", "Ada Lovelace")
        Screens.click("Ada Lovelace")
        // On this controller the app offers another build of itself; the pilot puts that off.
        Screens.settle { Screens.look(); "App update available action later" in Screens.texts() }
        Screens.click("App update available action later")
        Screens.enterPin("2468")
        Screens.settle { StartApp.currentDestination(activity) == "mission" }
        Screens.grantPermissions(activity)
        // Every callback the app registered with the connectivity manager is told that the active
        // network is available. !! fails if there is no active network.
        shadowOf(connectivity).networkCallbacks.forEach { it.onAvailable(connectivity.activeNetwork!!) }
        // Waits until the fly button exists and is enabled before the first click.
        StartApp.settle { activity.window.decorView.findViewById<View>(R.id.flyLayout)?.isEnabled == true }
        // click finds the view anywhere in the window, clicks it, then settles before the next
        // step.
        fun click(id: Int) = activity.window.decorView.findViewById<View>(id).performClick().also { StartApp.settle { false } }
        click(R.id.flyLayout)
        // The code is put straight into the search field before add and join are clicked.
        activity.window.decorView.findViewById<EditText>(R.id.searchText).setText("RIVER1")
        click(R.id.addButton)
        click(R.id.joinButton)
        assertEquals("main", StartApp.currentDestination(activity))
        // The cast throws if the pilot is not logged in, so that case fails before the flag is
        // read.
        val status = PilotCoreComponent.koinApplication.koin.get<AuthService>().pilotStatus.blockingFirst()
        assertTrue((status as PilotStatus.LoggedIn).organization.isArEnabled)

        // The aircraft's video comes up in the primary pane (its overlay), with no AR view over it.
        val primary = MainScreenTest.mainScreen(activity).childFragmentManager.findFragmentById(R.id.primaryContainer)!!
        val video = { primary.childFragmentManager.findFragmentById(R.id.overlayContainer) != null }
        // The assertNotNull below fails the test even if await returns without the overlay.
        await(done = video)
        assertNotNull(primary.childFragmentManager.findFragmentById(R.id.overlayContainer))
        assertNull(primary.childFragmentManager.findFragmentById(R.id.augmentedRealityContainer))

        click(R.id.settingsButton)
        // single demands exactly one settings dialog in the activity's fragment manager.
        val settings = activity.supportFragmentManager.fragments.filterIsInstance<GeneralSettingDialog>().single()
        val tabs = (settings.requireView().findViewById<RecyclerView>(R.id.tabList).adapter as GeneralTabAdapter).currentList
        // isNotEmpty is checked because none holds trivially on an empty list.
        assertTrue(tabs.isNotEmpty() && tabs.none { it.settingTab.id == "augmentedReality" })
    }
}
