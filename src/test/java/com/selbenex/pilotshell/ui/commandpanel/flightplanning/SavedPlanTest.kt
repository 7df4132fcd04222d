package com.selbenex.pilotshell.ui.commandpanel.flightplanning

import android.view.MotionEvent
import android.view.View
import android.widget.CheckBox
import android.widget.EditText
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import com.selbenex.pilot.PilotApplication
import com.selbenex.pilot.StartApp
import com.selbenex.pilotkit.model.flightplanning.FlightPlanWaypoint
import com.selbenex.pilotkit.model.flightplanning.contexts.FlightPlanEditContext
import com.selbenex.pilotkit.service.flightplanning.FlightPlanService
import com.selbenex.pilotkit.service.ui.PilotUiService
import com.selbenex.pilotshell.R
import com.selbenex.pilotshell.ui.commandpanel.flightplanning.WaypointPlanTest.Companion.clickText
import com.selbenex.pilotshell.ui.commandpanel.flightplanning.WaypointPlanTest.Companion.find
import com.selbenex.pilotshell.ui.commandpanel.flightplanning.WaypointPlanTest.Companion.tap
import com.selbenex.pilotshell.ui.map.manager.LayerManagerTest
import com.selbenex.pilotshell.ui.register.Screens
import com.sytenix.geometry.Point
import com.sytenix.mapping.Viewpoint
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowLooper
import server.Api
import server.Session
import java.util.concurrent.TimeUnit

/**
 * A planned flight saved to the organization's routes on the stand-in server under a typed name (an empty name is
 * refused), cleared, loaded back from the load dialog's list after a restart and drawn again, then archived by a swipe.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = PilotApplication::class, qualifiers = "w1024dp-h600dp-land-mdpi")
class SavedPlanTest {

    private val server = Screens.server()
    private val routes get() = server.parts.filterIsInstance<Api>().single().routes["org1"]?.values.orEmpty()

    @After
    fun stop() = server.stop()

    @Test
    fun aSavedPlanIsLoadedBackAfterARestartAndArchived() {
        val port = server.listen(0)
        server.sessions["id"] = Session("ada@example.org", "org1", System.currentTimeMillis() + 3_600_000)
        System.setProperty("robolectric.useRealSpinnerSelection", "true")
        val koin = (RuntimeEnvironment.getApplication() as PilotApplication).koinApplication.koin
        val main = LayerManagerTest.startSignedIn(apiUrl = "http://127.0.0.1:$port")
        val root = open(main.requireActivity(), R.id.actionsButton)
        val map = find(root.findViewById(R.id.mapContainer))
        map.setViewpoint(Viewpoint(45.5, -73.5, 5000.0))
        for (x in listOf(100f, 400f)) {
            clickText(root, root.context.getString(R.string.action_waypoint))
            tap(map, x, 60f)
            root.findViewById<View>(R.id.commitBtn).performClick()
            StartApp.settle { false }
        }
        click(root, R.id.flightPlanButton)

        val save = dialog(main.requireActivity(), root, R.id.saveBtn)
        save.findViewById<EditText>(R.id.nameText).setText("")
        assertFalse(save.findViewById<View>(R.id.confirmButton).isEnabled)
        save.findViewById<EditText>(R.id.nameText).setText("River")
        save.findViewById<CheckBox>(R.id.cloudCheckBox).isChecked = true
        click(save, R.id.confirmButton)
        StartApp.settle { routes.isNotEmpty() }
        assertTrue(routes.single().get("rawData").asString.contains("\"name\":\"River\""))

        click(dialog(main.requireActivity(), root, R.id.clearBtn), R.id.actionButton)
        assertTrue(plan().actions.isNullOrEmpty())
        assertTrue(map.graphicsOverlays.flatMap { it.graphics }.none { it.geometry is Point })

        main.requireActivity().finish()
        val activity = StartApp.startPilot()
        val root2 = open(activity, R.id.flightPlanButton)
        val load = dialog(activity, root2, R.id.loadBtn)
        val list = load.findViewById<RecyclerView>(R.id.flightPlanList)
        StartApp.settle { list.childCount > 0 }
        assertTrue("River" in StartApp.texts(list))
        click(list.getChildAt(0), R.id.itemLayout)
        click(load, R.id.confirmButton)
        assertEquals("River" to 2, plan().let { it.name to it.actions!!.size })
        assertEquals(2, find(root2.findViewById(R.id.mapContainer)).graphicsOverlays.flatMap { it.graphics }
            .count { graphic -> plan().actions!!.any { (graphic.geometry as? Point)?.x == (it as FlightPlanWaypoint).location!!.longitude } })

        // The pilot swipes the saved plan's row toward the start to archive it.
        val list2 = dialog(activity, root2, R.id.loadBtn).findViewById<RecyclerView>(R.id.flightPlanList)
        StartApp.settle { list2.childCount > 0 }
        val start = android.os.SystemClock.uptimeMillis()
        val y = list2.getChildAt(0).let { it.y + it.height / 2 }
        fun move(action: Int, step: Int) = list2.dispatchTouchEvent(MotionEvent.obtain(start, start + step * 16L, action, list2.width * (1 - step / 10f), y, 0))
        move(MotionEvent.ACTION_DOWN, 0)
        for (step in 1..9) move(MotionEvent.ACTION_MOVE, step).also { ShadowLooper.idleMainLooper(16, TimeUnit.MILLISECONDS) }
        move(MotionEvent.ACTION_UP, 10)
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS)
        StartApp.settle { routes.single().get("archived").asBoolean }
        assertTrue(routes.single().get("archived").asBoolean)
        assertEquals(0, list2.adapter!!.itemCount)
    }

    private fun plan() = ((RuntimeEnvironment.getApplication() as PilotApplication).koinApplication.koin
        .get<FlightPlanService>().context.blockingFirst().value as FlightPlanEditContext).export()

    /** Opens the command panel from the menu and the tab [tab] in it. */
    private fun open(activity: FragmentActivity, tab: Int): View {
        val koin = (RuntimeEnvironment.getApplication() as PilotApplication).koinApplication.koin
        StartApp.settle { koin.get<PilotUiService>().uiFocus.blockingFirst().left != null }
        val root = activity.window.decorView
        click(root, R.id.menuButton)
        click(root, tab)
        return root
    }

    /** Clicks [button] and gives the view of the dialog it opens. */
    private fun dialog(activity: FragmentActivity, root: View, button: Int): View {
        click(root, button)
        return (activity.supportFragmentManager.fragments.last() as DialogFragment).requireView()
    }

    private fun click(view: View, id: Int) {
        view.findViewById<View>(id).performClick()
        StartApp.settle { false }
    }
}
