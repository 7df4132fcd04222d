package com.selbenex.ixteto15system

import android.graphics.Bitmap
import android.graphics.Canvas
import android.view.View
import android.view.ViewGroup
import android.widget.CompoundButton
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.recyclerview.widget.RecyclerView
import com.ixteto.common.CallbackWithOneParam
import com.ixteto.common.dsp.evo.TransferMode
import com.ixteto.common.error.IxtetoError
import com.ixteto.common.flycontroller.AuxiliaryLedState
import com.ixteto.common.flycontroller.LedPilotLamp
import com.ixteto.sdk.flycontroller.Evo2FlyController
import com.ixteto.sdk.StandInAircraft
import com.selbenex.ixteto15system.model.flightcontroller.BaseIxteto15FlightController
import com.selbenex.ixteto15system.model.flightcontroller.type.ObstacleRadarFlightController
import com.selbenex.ixteto15system.model.remotecontroller.Ixteto15RemoteController
import com.selbenex.pilot.PilotApplication
import com.selbenex.pilot.StartApp
import com.selbenex.pilot.StartApp.Companion.await
import com.selbenex.pilot.StartApp.Companion.tap
import com.selbenex.pilotkit.model.aircraft.AircraftSystem
import com.selbenex.pilotkit.model.SystemState
import com.selbenex.pilotkit.service.system.SystemService
import com.selbenex.pilotshell.R
import com.selbenex.pilotshell.common.PilotShellComponent
import com.selbenex.pilotshell.ui.main.MainScreenTest
import com.selbenex.pilotshell.ui.setting.GeneralTabAdapter
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowBuild

/**
 * On the main screen with the older SDK's stand-in aircraft, the system info's settings button opens the settings, whose
 * Ixteto 1.5 tabs, each opened where it shows, answer from the aircraft and keep what is changed there.
 * (One case: the plugin's drone scope outlives a test's app, so one class connects once.)
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(application = PilotApplication::class, qualifiers = "w1024dp-h600dp-land-mdpi")
class Ixteto15SettingTabsTest {

    @Test
    fun tabsAnswerFromTheAircraftAndKeepWhatIsChanged() {
        System.setProperty(StandInAircraft.PROPERTY, "1.5")
        ShadowBuild.setManufacturer("QUALCOMM")
        ShadowBuild.setModel("RCPad")
        val activity = MainScreenTest.signInToMain()
        val main = MainScreenTest.mainScreen(activity)
        await { main.childFragmentManager.findFragmentById(R.id.telemetryContainer) != null }
        val dialog = MainScreenTest.openSettings(activity)
        val system = (PilotShellComponent().getKoin().get<SystemService>().systemState.blockingFirst() as SystemState.Connected).system

        radioTab(dialog, system)
        ledTab(dialog, system)
        obstacleTab(dialog, system)
    }

    /** Opens the tab [id], the list scrolled to it as a user swipes it, tapped where it shows; its texts as it shows them. */
    private fun open(dialog: DialogFragment, id: String): () -> List<String> {
        val tabs = dialog.requireDialog().window!!.decorView.findViewById<RecyclerView>(R.id.tabList)
        val index = (tabs.adapter as GeneralTabAdapter).currentList.indexOfFirst { it.settingTab.id == id }
        await { tabs.childCount > 0 }
        tabs.scrollToPosition(index)
        StartApp.settle { false }
        StartApp.touch(tabs.findViewHolderForAdapterPosition(index)!!.itemView)
        await(10) { dialog.childFragmentManager.findFragmentByTag(id)?.isVisible == true }
        return { dialog.childFragmentManager.findFragmentByTag(id)?.view?.let(StartApp::texts).orEmpty() }
    }

    /** The radio tab shows the video link's channel; a transmission mode picked there is kept by the link. */
    private fun radioTab(dialog: DialogFragment, system: AircraftSystem) {
        val radio = open(dialog, "radio")
        await { "Radio transmission low" in radio() && "7" in radio() }
        val screen = dialog.requireDialog().window!!.decorView
        tap(screen, "Radio transmission")
        await { "Radio transmission high" in radio() }
        tap(screen, "Radio transmission high")
        await { "Radio transmission high" in radio() && "Radio transmission low" !in radio() }
        val remote = system.aircraft.remoteControllerManager.components.first() as Ixteto15RemoteController
        assertEquals(TransferMode.HIGH_DEFINITION, remote.transmissionMode.blockingGet())
    }

    /**
     * The LED tab's front and rear switches and bottom LED choice, each tapped where it shows, change what the aircraft
     * keeps and read it back; discreet mode turns them all off.
     */
    private fun ledTab(dialog: DialogFragment, system: AircraftSystem) {
        open(dialog, "led")
        val view = { text: String -> shownWith(dialog, "led", text) }
        val checked = { text: String -> (view(text) as CompoundButton?)?.isChecked == true }
        val flightController = system.aircraft.flightControllerManager.components.first() as BaseIxteto15FlightController
        val aircraft = BaseIxteto15FlightController::class.java.getDeclaredField("controller")
            .apply { isAccessible = true }.get(flightController) as Evo2FlyController
        fun lamp(): LedPilotLamp? {
            var kept: LedPilotLamp? = null
            aircraft.getLedPilotLamp(object : CallbackWithOneParam<LedPilotLamp> {
                override fun onSuccess(result: LedPilotLamp) { kept = result }
                override fun onFailure(error: IxtetoError) = Unit
            })
            return kept
        }
        await { view("Led front") != null && view("Led rear") != null && view("Common auto") != null }
        assertTrue(checked("Led front") && checked("Led rear"))
        StartApp.touch(view("Led front")!!)
        await { !checked("Led front") && lamp() == LedPilotLamp.BACK_ONLY }
        assertEquals(LedPilotLamp.BACK_ONLY, lamp())
        StartApp.touch(view("Led bottom")!!)
        await(10) { view("Led flash 1") != null && view("Led front") == null }
        StartApp.touch(view("Led flash 1")!!)
        await { view("Led front") != null && view("Led flash 1") != null }
        assertEquals(AuxiliaryLedState.FLASHING_MODE_1, (flightController as ObstacleRadarFlightController).bottomLedState.blockingFirst())
        StartApp.touch(view("Discreet mode enable")!!)
        await { !checked("Led front") && !checked("Led rear") && view("Common off") != null }
        assertEquals(LedPilotLamp.ALL_OFF, lamp())
        assertEquals(AuxiliaryLedState.OFF, flightController.bottomLedState.blockingFirst())
        StartApp.touch(view("Led rear")!!)
        await { checked("Led rear") && lamp() == LedPilotLamp.BACK_ONLY }
        assertEquals(LedPilotLamp.BACK_ONLY, lamp())
    }

    /** The obstacle tab shows the avoidance and downward avoidance switches from the aircraft; a tap turns avoidance off. */
    private fun obstacleTab(dialog: DialogFragment, system: AircraftSystem) {
        open(dialog, "obstacle")
        val view = { text: String -> shownWith(dialog, "obstacle", text) }
        val checked = { text: String -> (view(text) as CompoundButton?)?.isChecked == true }
        await { view("Obstacle avoidance") != null && view("Obstacle downward") != null && checked("Obstacle avoidance") }
        assertTrue(checked("Obstacle downward"))
        StartApp.touch(view("Obstacle avoidance")!!)
        val flightController = system.aircraft.flightControllerManager.components.first() as ObstacleRadarFlightController
        await { !checked("Obstacle avoidance") && !flightController.isObstacleAvoidanceEnabled.blockingFirst() }
        assertFalse(flightController.isObstacleAvoidanceEnabled.blockingFirst())
    }

    /**
     * Where a finger taps the text [text] as the tab [id] shows it: the text's clickable holder, after the dialog is drawn
     * (Compose lays out what changed when it draws).
     */
    private fun shownWith(dialog: DialogFragment, id: String, text: String): View? {
        val screen = dialog.requireDialog().window!!.decorView
        screen.draw(Canvas(Bitmap.createBitmap(screen.width, screen.height, Bitmap.Config.ARGB_8888)))
        fun find(view: View): View? = when {
            view.isShown && view is TextView && view.text.toString() == text ->
                generateSequence(view as View) { it.parent as? View }.firstOrNull { it.isClickable }
            view is ViewGroup -> (0 until view.childCount).firstNotNullOfOrNull { find(view.getChildAt(it)) }
            else -> null
        }
        return find(dialog.childFragmentManager.findFragmentByTag(id)!!.requireView())
    }
}
