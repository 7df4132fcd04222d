package com.selbenex.ixteto15system

import android.graphics.Bitmap
import android.graphics.Canvas
import android.view.View
import android.view.ViewGroup
import android.widget.CompoundButton
import android.widget.TextView
import androidx.core.view.children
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
import com.selbenex.pilotkit.common.Either
import com.selbenex.pilotkit.model.aircraft.AircraftSystem
import com.selbenex.pilotkit.model.SystemState
import com.selbenex.pilotkit.model.ui.CompassCalibrationDialog
import com.selbenex.pilotkit.service.system.SystemService
import com.selbenex.pilotkit.ui.setting.SettingAdapter
import com.selbenex.pilotkit.R as KitR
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
        remoteTab(dialog, system)
        sensorTab(dialog, system)
        // Calibrate closes the settings for its own dialog: the drone tab comes last.
        droneTab(dialog, system)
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
        return { look(dialog, id)?.let(StartApp::texts).orEmpty() }
    }

    /**
     * The tab [id] as a user sees it: drawn once, as a device's next frame does (Compose lays out a list that changed in
     * place only when it draws, and Robolectric draws no frame).
     */
    private fun look(dialog: DialogFragment, id: String): View? {
        val screen = dialog.requireDialog().window!!.decorView
        screen.draw(Canvas(Bitmap.createBitmap(screen.width, screen.height, Bitmap.Config.ARGB_8888)))
        return dialog.childFragmentManager.findFragmentByTag(id)?.view
    }

    /**
     * The drone tab shows its limits and novice mode; a max and RTH altitude raised by their plus buttons read back
     * when the tab is opened again and are kept by the drone, novice mode toggles, and Calibrate runs the compass
     * calibration dialog through its turns to success (its dialog takes the settings' place, as the app shows one).
     */
    private fun droneTab(dialog: DialogFragment, system: AircraftSystem) {
        val drone = open(dialog, "drone")
        await { listOf("rth altitude", "novice mode", "max altitude", "max distance", "horizontal speed").all { "Drone $it" in drone() } }
        // The row [id], the list scrolled to it as a user swipes it.
        val row = { id: String ->
            fun View.list(): RecyclerView? = this as? RecyclerView ?: (this as? ViewGroup)?.children?.firstNotNullOfOrNull { it.list() }
            val list = dialog.childFragmentManager.findFragmentByTag("drone")!!.requireView().list()!!
            val index = (list.adapter as SettingAdapter).currentList.indexOfFirst { it.id == id }
            list.scrollToPosition(index)
            StartApp.settle { list.findViewHolderForAdapterPosition(index)?.itemView?.isShown == true }
            list.findViewHolderForAdapterPosition(index)!!.itemView
        }
        val value = { id: String -> row(id).findViewById<TextView>(KitR.id.valueText).text.toString() }
        val raise = { id: String -> value(id).let { StartApp.touch(row(id).findViewById(KitR.id.plusButton)); await { value(id) != it }; value(id) } }
        val novice = { row("novice_mode") as CompoundButton }
        val flight = system.aircraft.flightControllerManager.connected.blockingFirst() as BaseIxteto15FlightController
        val kept = { listOf((flight.maxAltitude.blockingFirst() as Either.Left).left, flight.rthAltitude.blockingFirst()) }
        val before = kept()
        val shown = listOf(raise("max_altitude"), raise("rth_altitude"))
        StartApp.touch(novice()).also { await { novice().isChecked } }
        open(dialog, "radio")
        open(dialog, "drone")
        await { listOf(value("max_altitude"), value("rth_altitude")) == shown && kept() == before.map { it + 1 } }
        assertEquals(shown to before.map { it + 1 }, listOf(value("max_altitude"), value("rth_altitude")) to kept())
        assertTrue(novice().isChecked && flight.noviceModeEnabled.blockingGet())

        val activity = dialog.requireActivity()
        StartApp.touch(row("compass_calibration").findViewById(KitR.id.actionButton))
        await { activity.supportFragmentManager.fragments.any { it is CompassCalibrationDialog && it.view != null } }
        val calibration = activity.supportFragmentManager.fragments.first { it is CompassCalibrationDialog } as DialogFragment
        val seen = mutableSetOf<String>()
        await(30) { "Compass success" in StartApp.texts(calibration.requireView()).also { seen += it } }
        assertTrue(seen.toString(), seen.containsAll(listOf("Compass yaw", "Compass roll", "Compass success", "OK")))
        StartApp.touch(calibration.requireView().findViewById(R.id.actionButton))
        await { calibration.dialog == null }
        assertTrue(calibration.dialog == null)
    }

    /** The radio tab shows the video link's channel; a transmission mode picked there is kept by the link. */
    private fun radioTab(dialog: DialogFragment, system: AircraftSystem) {
        val radio = open(dialog, "radio")
        await { "Radio transmission low" in radio() && "7" in radio() }
        StartApp.touch(shownWith(dialog, "radio", "Radio transmission")!!)
        await { "Radio transmission high" in radio() }
        StartApp.touch(shownWith(dialog, "radio", "Radio transmission high")!!)
        await { "Radio transmission high" in radio() && "Radio transmission low" !in radio() }
        val remote = system.aircraft.remoteControllerManager.components.first() as Ixteto15RemoteController
        assertEquals(TransferMode.HIGH_DEFINITION, remote.transmissionMode.blockingGet())
    }

    /** The remote tab's custom key C1 takes a function picked from its list and shows it. */
    private fun remoteTab(dialog: DialogFragment, system: AircraftSystem) {
        val remote = open(dialog, "remote")
        await { remote() == listOf("Remote", "Remote button c1", "Common none", "Remote button c2", "Common none") }
        StartApp.touch(shownWith(dialog, "remote", "Remote button c1")!!)
        await { "Gimbal reset" in remote() }
        StartApp.touch(shownWith(dialog, "remote", "Gimbal reset")!!)
        val picked = listOf("Remote", "Remote button c1", "Gimbal reset", "Remote button c2", "Common none")
        await(10) { remote() == picked }
        assertEquals(picked, remote())
    }

    /** The sensor tab's storage format empties the SD card: its free space grows to the whole card. */
    private fun sensorTab(dialog: DialogFragment, system: AircraftSystem) {
        val sensor = open(dialog, "sensor_0")
        await { "Storage capacity 1 58.59375" in sensor() }
        StartApp.touch(shownWith(dialog, "sensor_0", "Storage format")!!)
        await(10) { "Storage capacity 1 59.570312" in sensor() }
        assertEquals(listOf("Storage capacity 1 59.570312"), sensor().filter { it.startsWith("Storage capacity") })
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

    /** Where a finger taps the text [text] as the tab [id] shows it: the text's clickable holder. */
    private fun shownWith(dialog: DialogFragment, id: String, text: String): View? {
        fun find(view: View): View? = when {
            view.isShown && view is TextView && view.text.toString() == text ->
                generateSequence(view as View) { it.parent as? View }.firstOrNull { it.isClickable }
            view is ViewGroup -> (0 until view.childCount).firstNotNullOfOrNull { find(view.getChildAt(it)) }
            else -> null
        }
        return find(look(dialog, id)!!)
    }
}
