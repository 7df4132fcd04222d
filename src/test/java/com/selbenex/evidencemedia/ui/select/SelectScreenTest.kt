package com.selbenex.evidencemedia.ui.select

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.ixteto.drone.sdk.pbprotocol.StandInAircraft
import com.selbenex.evidencemedia.R
import com.selbenex.pilot.PilotApplication
import com.selbenex.pilot.Plugins
import com.selbenex.pilot.StartApp
import com.selbenex.pilotkit.model.SystemState
import com.selbenex.pilotkit.model.sensor.camera.type.Camera
import com.selbenex.pilotkit.service.system.SystemService
import com.selbenex.pilotshell.common.PilotShellComponent
import com.selbenex.pilotshell.ui.main.MainScreenTest
import com.selbenex.pilotshell.ui.register.Screens
import io.reactivex.rxjava3.core.Completable
import java.util.concurrent.TimeUnit
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowBuild

/**
 * With the stand-in aircraft's camera as the primary source, the left panel's media entry (after the caution) swaps
 * the main host to the evidence plugin's select screen: the photo and video taken show under their day's group, one
 * previews, and going back returns to the list.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(application = PilotApplication::class, qualifiers = "w1024dp-h600dp-land-mdpi")
class SelectScreenTest {

    @Test
    fun mediaEntry_listsTheDronesMediaByDay_previewsOne() {
        System.setProperty(StandInAircraft.PROPERTY, "2.0")
        ShadowBuild.setManufacturer("QUALCOMM")
        ShadowBuild.setModel("RCPad")
        val activity = MainScreenTest.signInToMain()
        Plugins.system[1].activate(activity.application).subscribe()
        fun await(done: () -> Boolean) {
            val deadline = System.currentTimeMillis() + 30_000
            while (!done() && System.currentTimeMillis() < deadline) StartApp.settle(done)
        }
        fun Completable.run() = test().also { await { it.await(0, TimeUnit.SECONDS) } }.assertComplete()
        val systemState = PilotShellComponent().getKoin().get<SystemService>().systemState
        await { systemState.blockingFirst() is SystemState.Connected }
        val camera = (systemState.blockingFirst() as SystemState.Connected).system.aircraft.cameraManager.components.first() as Camera
        camera.takePhoto().run()
        camera.recordVideo().run()
        camera.stopVideo().run()

        val mediaButton = activity.findViewById<View>(com.selbenex.pilotshell.R.id.mediaButton)
        await { mediaButton.isShown }
        mediaButton.performClick()
        StartApp.settle { false }
        Screens.click("Common confirm")
        await { StartApp.currentDestination(activity) == "select" }
        val list = MainScreenTest.mainScreen(activity).requireView().findViewById<RecyclerView>(R.id.mediaList)
        await { list.adapter?.itemCount == 3 && Screens.texts().any { it.endsWith("2 Evidence group") } }
        assertTrue(Screens.texts().toString(), Screens.texts().any { it.endsWith("2 Evidence group") })

        list.findViewHolderForAdapterPosition(1)!!.itemView.findViewById<View>(R.id.actionButton).performClick()
        await { StartApp.currentDestination(activity) == "preview" }
        assertEquals("preview", StartApp.currentDestination(activity))
        activity.onBackPressedDispatcher.onBackPressed()
        await { StartApp.currentDestination(activity) == "select" }
        assertEquals("select", StartApp.currentDestination(activity))
    }
}
