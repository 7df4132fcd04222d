package com.selbenex.ixteto15system

import android.view.View
import android.view.ViewGroup
import android.widget.CompoundButton
import android.widget.TextView
import androidx.core.view.children
import androidx.fragment.app.DialogFragment
import androidx.recyclerview.widget.RecyclerView
import com.ixteto.common.dsp.evo.TransferMode
import com.ixteto.sdk.StandInAircraft
import com.selbenex.ixteto15system.model.flightcontroller.BaseIxteto15FlightController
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
        return { dialog.childFragmentManager.findFragmentByTag(id)?.view?.let(StartApp::texts).orEmpty() }
    }

    /** Taps where the settings show the text [text], as a finger does: the clickable view that holds it takes the tap. */
    private fun touch(dialog: DialogFragment, text: String) {
        fun shown(v: View): View? = if (v is TextView && v.isShown && v.text.toString() == text) v
            else (v as? ViewGroup)?.children?.firstNotNullOfOrNull { shown(it) }
        StartApp.touch(generateSequence(shown(dialog.requireDialog().window!!.decorView)) { it.parent as? View }.first { it.isClickable })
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
        // A tap while the row is bound again with the link's values opens nothing: the user taps again.
        val deadline = System.currentTimeMillis() + 60_000
        while ("Radio transmission high" !in radio() && System.currentTimeMillis() < deadline) {
            touch(dialog, "Radio transmission")
            StartApp.settle { "Radio transmission high" in radio() }
        }
        touch(dialog, "Radio transmission high")
        await { "Radio transmission high" in radio() && "Radio transmission low" !in radio() }
        val remote = system.aircraft.remoteControllerManager.components.first() as Ixteto15RemoteController
        assertEquals(TransferMode.HIGH_DEFINITION, remote.transmissionMode.blockingGet())
    }

    /** The remote tab's custom key C1 takes a function picked from its list and shows it. */
    private fun remoteTab(dialog: DialogFragment, system: AircraftSystem) {
        val remote = open(dialog, "remote")
        await { remote() == listOf("Remote", "Remote button c1", "Common none", "Remote button c2", "Common none") }
        touch(dialog, "Remote button c1")
        await { "Gimbal reset" in remote() }
        touch(dialog, "Gimbal reset")
        val picked = listOf("Remote", "Remote button c1", "Gimbal reset", "Remote button c2", "Common none")
        await(10) { remote() == picked }
        assertEquals(picked, remote())
    }

    /** The sensor tab's storage format empties the SD card: its free space grows to the whole card. */
    private fun sensorTab(dialog: DialogFragment, system: AircraftSystem) {
        val sensor = open(dialog, "sensor_0")
        await { "Storage capacity 1 58.59375" in sensor() }
        touch(dialog, "Storage format")
        await(10) { "Storage capacity 1 59.570312" in sensor() }
        assertEquals(listOf("Storage capacity 1 59.570312"), sensor().filter { it.startsWith("Storage capacity") })
    }
}
