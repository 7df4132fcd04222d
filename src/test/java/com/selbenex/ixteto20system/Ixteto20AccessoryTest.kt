/*
 * Drives the main screen on the second SDK's plugin. The test taps the drop pill, then the All
 * control, and watches StandInAircraft.drop.status until all four hooks report HAVE_BEEN_THROWN.
 * The pill is looked up again in the adapter's current list on every poll, so a pill that is bound
 * or moves after an earlier look is still found.
 */
package com.selbenex.ixteto20system

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.ixteto.drone.sdk.pbprotocol.StandInAircraft
import com.ixteto.drone.sdk.vmodelx.manager.keyvalue.value.accessories.enums.ThrowingGearStatusEnum.HAVE_BEEN_THROWN
import com.selbenex.pilot.PilotApplication
import com.selbenex.pilot.StartApp
import com.selbenex.pilot.StartApp.Companion.await
import com.selbenex.pilotshell.R
import com.selbenex.pilotshell.model.pillbar.PillWithOverlay
import com.selbenex.pilotshell.ui.main.MainScreenTest
import com.selbenex.pilotshell.ui.pillbar.PillAdapter
import com.selbenex.pilotshell.ui.register.Screens
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowBuild

/**
 * On an Ixteto smart controller with the stand-in aircraft, the main screen's pill bar shows the Ixteto 2.0 plugin's
 * drop; its pill opens the drop's controls, whose All throws the aircraft's hooks.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(application = PilotApplication::class, qualifiers = "w1024dp-h600dp-land-mdpi")
class Ixteto20AccessoryTest {

    @Test
    fun theDropPillOpensTheDropWhoseAllThrowsTheHooks() {
        // Set before sign-in, so it is in place when the main screen comes up.
        System.setProperty(StandInAircraft.PROPERTY, "2.0")
        ShadowBuild.setManufacturer("QUALCOMM")
        ShadowBuild.setModel("RCPad")
        val activity = MainScreenTest.signInToMain()
        val pills = activity.findViewById<RecyclerView>(R.id.pillList)
        // Gives null until the drop pill's item view is bound and shown.
        val pill = {
            val position = (pills.adapter as PillAdapter).currentList.indexOfFirst { (it as? PillWithOverlay)?.button?.id == "drop" }
            pills.findViewHolderForAdapterPosition(position)?.itemView?.takeIf { it.isShown }
        }
        await { pill() != null }
        // performClick runs the button's click handling directly, with no touch event.
        pill()!!.findViewById<View>(R.id.pillButton).performClick()

        // All is active once the aircraft reports its hooks loaded.
        await(60) { Screens.clickables().any { with(Screens) { it.text() } == "Common all" } }
        Screens.click("Common all")
        // The status must equal a list of four HAVE_BEEN_THROWN entries, so a hook that is still
        // loaded keeps the wait going for up to 30 seconds.
        await(30) { StandInAircraft.drop.status == List(4) { HAVE_BEEN_THROWN } }
        assertEquals(List(4) { HAVE_BEEN_THROWN }, StandInAircraft.drop.status)
    }
}
