/*
 * Drives three end-to-end scenarios against a local test server whose single Api part holds each
 * organization's routes, with a seeded session so the app starts signed in. The helpers open the
 * command panel through the menu and open a dialog by its button, taking the last fragment as the
 * dialog. They press views either by performClick or by real touch events, settling after each.
 * The plan is read by exporting FlightPlanService's edit context, and saved routes are read from
 * the server's route map, whose rawData field holds the serialized plan.
 */
package com.selbenex.pilotshell.ui.commandpanel.flightplanning

import android.view.MotionEvent
import android.view.View
import android.widget.CheckBox
import android.widget.EditText
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.JsonObject
import com.ixteto.drone.sdk.pbprotocol.StandInAircraft
import com.selbenex.pilot.PilotApplication
import com.selbenex.pilot.StartApp
import com.selbenex.pilot.StartApp.Companion.await
import com.selbenex.pilotkit.model.flightplanning.FlightPlan
import com.selbenex.pilotkit.model.flightplanning.FlightPlanLineSearch
import com.selbenex.pilotkit.model.flightplanning.FlightPlanParallelSearch
import com.selbenex.pilotkit.model.flightplanning.FlightPlanSurvey
import com.selbenex.pilotkit.model.flightplanning.FlightPlanWaypoint
import com.selbenex.pilotkit.model.flightplanning.Location
import com.selbenex.pilotkit.model.flightplanning.contexts.FlightPlanEditContext
import com.selbenex.pilotkit.service.flightplanning.FlightPlanService
import com.selbenex.pilotkit.service.system.Serializer
import com.selbenex.pilotkit.service.ui.PilotUiService
import com.selbenex.pilotshell.R
import com.selbenex.pilotshell.ui.commandpanel.flightplanning.WaypointPlanTest.Companion.clickText
import com.selbenex.pilotshell.ui.commandpanel.flightplanning.WaypointPlanTest.Companion.find
import com.selbenex.pilotshell.ui.commandpanel.flightplanning.WaypointPlanTest.Companion.tap
import com.selbenex.pilotshell.ui.commandpanel.flightplanning.dialog.SuggestDialog
import com.selbenex.pilotshell.ui.map.manager.LayerManagerTest
import com.selbenex.pilotshell.ui.register.Screens
import com.sytenix.geometry.Point
import com.sytenix.mapping.Viewpoint
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.FixMethodOrder
import org.junit.runner.RunWith
import org.junit.runners.MethodSorters
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowBuild
import org.robolectric.shadows.ShadowLooper
import server.Api
import server.Session
import java.util.UUID
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.TimeUnit

/**
 * A planned flight saved to the organization's routes on the stand-in server under a typed name (an empty name is
 * refused), cleared, loaded back from the load dialog's list after a restart and drawn again, then archived by a swipe.
 * A saved plan changed on the ground with the Ixteto 2.0 aircraft connected: once its motors have run and stopped, the
 * suggest dialog offers to save it, and its save button opens the save dialog with the plan's name. A plan of a
 * waypoint, a survey, a line and a grid search with no home point, tapped together, is saved on the device under a
 * typed name, cleared, and loaded back from the list with its patterns.
 * (By name, the aircraft case runs first: the Ixteto 2.0 stand-in answers the SDK's link as the JVM's first app opens it.)
 */
@RunWith(RobolectricTestRunner::class)
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
@Config(application = PilotApplication::class, qualifiers = "w1024dp-h600dp-land-mdpi")
class SavedPlanTest {

    /**
     * Each test instance gets its own server, which is stopped after the test.
     */
    private val server = Screens.server()
    /**
     * A getter, so each access reads again the single Api part's routes for org1, or an empty
     * collection while that organization has none. single() throws if the server has no Api part
     * or more than one.
     */
    private val routes get() = server.parts.filterIsInstance<Api>().single().routes["org1"]?.values.orEmpty()

    @After
    fun stop() = server.stop()

    @Test
    fun aSavedPlanIsLoadedBackAfterARestartAndArchived() {
        val port = server.listen(0)
        // A session keyed "id" for org1 that expires an hour later (3,600,000 ms), so the app's
        // requests are accepted as that user.
        server.sessions["id"] = Session("ada@example.org", "org1", System.currentTimeMillis() + 3_600_000)
        // Makes Robolectric's Spinner notify its listener only when the selection changes, as a
        // device does.
        System.setProperty("robolectric.useRealSpinnerSelection", "true")
        val koin = (RuntimeEnvironment.getApplication() as PilotApplication).koinApplication.koin
        // The app's API URL points at the local server's bound port, so cloud saves and route
        // lists go to it.
        val main = LayerManagerTest.startSignedIn(apiUrl = "http://127.0.0.1:$port")
        val root = open(main.requireActivity(), R.id.actionsButton)
        val map = find(root.findViewById(R.id.mapContainer))
        map.setViewpoint(Viewpoint(45.5, -73.5, 5000.0))
        // Two waypoints are placed at x 100 and 400 and y 60, and each is committed before the
        // next is picked.
        for (x in listOf(100f, 400f)) {
            clickText(root, root.context.getString(R.string.action_waypoint))
            tap(map, x, 60f)
            root.findViewById<View>(R.id.commitBtn).performClick()
            StartApp.settle { false }
        }
        // Switches to the plan tab, which holds the save, clear and load buttons used below.
        click(root, R.id.flightPlanButton)

        val save = dialog(main.requireActivity(), root, R.id.saveBtn)
        save.findViewById<EditText>(R.id.nameText).setText("")
        assertFalse(save.findViewById<View>(R.id.confirmButton).isEnabled)
        save.findViewById<EditText>(R.id.nameText).setText("River")
        // The cloud box is checked, so the save is expected to reach the organization's routes on
        // the server.
        save.findViewById<CheckBox>(R.id.cloudCheckBox).isChecked = true
        click(save, R.id.confirmButton)
        // Waits until the server holds a route, then checks that its serialized plan carries the
        // typed name as its JSON name field.
        StartApp.settle { routes.isNotEmpty() }
        assertTrue(routes.single().get("rawData").asString.contains("\"name\":\"River\""))

        // The clear dialog's action button confirms the clear. After it the plan has no actions
        // and the map has no point graphics.
        click(dialog(main.requireActivity(), root, R.id.clearBtn), R.id.actionButton)
        assertTrue(plan().actions.isNullOrEmpty())
        assertTrue(map.graphicsOverlays.flatMap { it.graphics }.none { it.geometry is Point })

        // Finishing the activity and starting a new one means the plan can only come back through
        // the load dialog's server list.
        main.requireActivity().finish()
        val activity = StartApp.startPilot()
        val root2 = open(activity, R.id.flightPlanButton)
        val load = dialog(activity, root2, R.id.loadBtn)
        val list = load.findViewById<RecyclerView>(R.id.flightPlanList)
        // The list fills asynchronously, so the test waits for a first row before reading its
        // texts.
        StartApp.settle { list.childCount > 0 }
        assertTrue("River" in StartApp.texts(list))
        // Selecting the first row and confirming loads the plan with its name and both waypoints.
        click(list.getChildAt(0), R.id.itemLayout)
        click(load, R.id.confirmButton)
        assertEquals("River" to 2, plan().let { it.name to it.actions!!.size })
        // Counts the point graphics whose x equals some waypoint's longitude. Exactly two means
        // each loaded waypoint is drawn once.
        assertEquals(2, find(root2.findViewById(R.id.mapContainer)).graphicsOverlays.flatMap { it.graphics }
            .count { graphic -> plan().actions!!.any { (graphic.geometry as? Point)?.x == (it as FlightPlanWaypoint).location!!.longitude } })

        // The pilot swipes the saved plan's row toward the start to archive it.
        val list2 = dialog(activity, root2, R.id.loadBtn).findViewById<RecyclerView>(R.id.flightPlanList)
        StartApp.settle { list2.childCount > 0 }
        // The swipe runs in ten steps of 16 ms from the list's right edge toward the start, with x
        // = width × (1 − step/10). Step 5 is at half the width and step 10 is at 0, while y stays
        // at the first row's vertical centre.
        val start = android.os.SystemClock.uptimeMillis()
        val y = list2.getChildAt(0).let { it.y + it.height / 2 }
        fun move(action: Int, step: Int) = list2.dispatchTouchEvent(MotionEvent.obtain(start, start + step * 16L, action, list2.width * (1 - step / 10f), y, 0))
        move(MotionEvent.ACTION_DOWN, 0)
        // Idling the main looper 16 ms after each move lets the list handle that move before the
        // next event arrives.
        for (step in 1..9) move(MotionEvent.ACTION_MOVE, step).also { ShadowLooper.idleMainLooper(16, TimeUnit.MILLISECONDS) }
        move(MotionEvent.ACTION_UP, 10)
        // A second of idle after the release lets the work started by the swipe run.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS)
        // The route stays on the server marked archived rather than removed, and the list's
        // adapter is left with no items.
        StartApp.settle { routes.single().get("archived").asBoolean }
        assertTrue(routes.single().get("archived").asBoolean)
        assertEquals(0, list2.adapter!!.itemCount)
    }

    @Test
    fun aLoadedPlanChangedBeforeAFlightIsOfferedForSavingWhenTheMotorsStop() {
        // The aircraft property and the build manufacturer and model are set before the app
        // starts. The property is cleared in finally so that tests run later in the same JVM do
        // not see it.
        System.setProperty(StandInAircraft.PROPERTY, "2.0")
        ShadowBuild.setManufacturer("QUALCOMM")
        ShadowBuild.setModel("RCPad")
        try {
            val port = server.listen(0)
            server.sessions["id"] = Session("ada@example.org", "org1", System.currentTimeMillis() + 3_600_000)
            // The app's own Serializer writes the seeded plan, so the app can read it back when
            // loading.
            val serializer = (RuntimeEnvironment.getApplication() as PilotApplication).koinApplication.koin.get<Serializer>()
            // The organization's saved route "River" of two waypoints.
            val waypoints = listOf(-73.5, -73.49).map { longitude ->
                FlightPlanWaypoint(45f, null, UUID.randomUUID().toString(), null, null, 5f, null, Location("plan").apply { latitude = 45.5; this.longitude = longitude })
            }
            // The plan has two waypoints at latitude 45.5, 0.01 degree apart in longitude, with id
            // r1 and name River; every other field is null.
            val raw = serializer.serialize(FlightPlan(waypoints, null, null, null, null, null, null, "r1", null, null, "River", null, null, null, null, null))
            // Replaces org1's routes with one route, r1, that is not archived and holds the
            // serialized plan as rawData.
            server.parts.filterIsInstance<Api>().single().routes["org1"] = ConcurrentHashMap(mapOf("r1" to JsonObject().apply {
                addProperty("id", "r1"); addProperty("archived", false); addProperty("rawData", raw)
            }))
            val main = LayerManagerTest.startSignedIn(apiUrl = "http://127.0.0.1:$port")
            val activity = main.requireActivity()
            // await returns either on the condition or at its own limit, so the condition is
            // asserted again to fail when it never held.
            fun waitFor(done: () -> Boolean) {
                await(done = done)
                assertTrue(done())
            }
            // The aircraft connects: its telemetry shows.
            val telemetry = main.requireView().findViewById<View>(R.id.telemetryContainer)
            waitFor { main.childFragmentManager.findFragmentById(R.id.telemetryContainer) != null }

            // The pilot loads the plan, opens the panel again and deletes its first waypoint.
            val root = open(activity, R.id.flightPlanButton)
            val load = dialog(activity, root, R.id.loadBtn)
            val list = load.findViewById<RecyclerView>(R.id.flightPlanList)
            waitFor { list.childCount > 0 }
            click(list.getChildAt(0), R.id.itemLayout)
            click(load, R.id.confirmButton)
            // Reopening the panel with the menu button lists the loaded plan's actions. Deleting
            // the first one leaves a single waypoint, which is checked after the save.
            click(root, R.id.menuButton)
            val actions = root.findViewById<RecyclerView>(R.id.actionsRecyclerView)
            waitFor { actions.childCount > 0 }
            click(actions.getChildAt(0), R.id.trashcanView)

            // The pilot starts the motors on the remote controller, flies, and stops them.
            StandInAircraft.flightMode = 5
            waitFor { StartApp.texts(telemetry).any { it.contains(activity.getString(R.string.flight_actions_manual)) } }
            // The mode is set back only after the telemetry shows the manual label, so the app
            // sees both changes in order.
            StandInAircraft.flightMode = 0
            // Looked up again on each call, because the dialog is added to the fragment manager
            // asynchronously.
            val suggest = { activity.supportFragmentManager.fragments.filterIsInstance<SuggestDialog>().firstOrNull() }
            waitFor { suggest()?.dialog?.isShowing == true }
            // The single text that starts with the first suggest string must end with the second
            // one; the part between them is not checked.
            assertTrue(StartApp.texts(suggest()!!.requireView()).single { it.startsWith(activity.getString(R.string.flight_plan_suggest_1)) }
                .endsWith(activity.getString(R.string.flight_plan_suggest_2)))
            // The suggest dialog's action button opens the save dialog, taken as the last
            // fragment, with the loaded plan's name already filled in.
            click(suggest()!!.requireView(), com.selbenex.pilotkit.R.id.actionButton)
            val save = (activity.supportFragmentManager.fragments.last() as DialogFragment).requireView()
            assertEquals("River", save.findViewById<EditText>(R.id.nameText).text.toString())

            // Saved under another name, the changed plan is the organization's route.
            save.findViewById<EditText>(R.id.nameText).setText("River 2")
            save.findViewById<CheckBox>(R.id.cloudCheckBox).isChecked = true
            click(save, R.id.confirmButton)
            // Deserializes every route on the server and picks the first one named River 2, or
            // null while there is none.
            val saved = { routes.map { serializer.deserialize(FlightPlan::class.java, it.get("rawData").asString)!! }.firstOrNull { it.name == "River 2" } }
            waitFor { saved() != null }
            // One action left shows that the waypoint deleted before the flight went into the
            // saved plan.
            assertEquals(1, saved()!!.actions!!.size)
        } finally {
            // Cleared even when the test fails, so the property does not reach later tests in the
            // same JVM.
            System.clearProperty(StandInAircraft.PROPERTY)
        }
    }

    @Test
    fun aPlanOfSearchPatternsWithoutAHomePointIsSavedAndLoadedBack() {
        server.sessions["id"] = Session("ada@example.org", "org1", System.currentTimeMillis() + 3_600_000)
        System.setProperty("robolectric.useRealSpinnerSelection", "true")
        val activity = LayerManagerTest.startSignedIn(apiUrl = "http://127.0.0.1:${server.listen(0)}").requireActivity()
        // This test presses views with touch events through StartApp.touch instead of
        // performClick.
        val root = touchOpen(activity)
        val map = find(root.findViewById(R.id.mapContainer))
        map.setViewpoint(Viewpoint(45.5, -73.5, 5000.0))
        val patterns = listOf(R.string.action_waypoint, R.string.action_survey, R.string.action_line_search, R.string.action_grid_search)
        for ((i, pattern) in patterns.withIndex()) {
            touch(root, R.id.actionsButton)
            clickText(root, root.context.getString(pattern))
            // The patterns are tapped at x 100, 300, 500 and 700, all at y 300.
            tap(map, 100f + 200 * i, 300f)
            // The waypoint's and the survey's panes commit; a search pattern's pane adds it to the plan.
            if (i < 2) touch(root, R.id.commitBtn) else clickText(root, root.context.getString(R.string.command_add_to_plan).uppercase())
        }
        // No home point is set; the later checks show it stays null through the save and the load.
        assertNull(plan().homeLocation)
        touch(root, R.id.flightPlanButton)
        // The cloud box is left unchecked in this save.
        touch(root, R.id.saveBtn)
        val save = (activity.supportFragmentManager.fragments.last() as DialogFragment).requireView()
        save.findViewById<EditText>(R.id.nameText).setText("Search")
        touch(save, R.id.confirmButton)

        // Cleared, the plan is loaded back from the list.
        touch(root, R.id.menuButton)
        touch(root, R.id.flightPlanButton)
        touch(root, R.id.clearBtn)
        // Presses the clear confirmation dialog's action button, taken as the last fragment.
        touch((activity.supportFragmentManager.fragments.last() as DialogFragment).requireView(), R.id.actionButton)
        assertTrue(plan().actions.isNullOrEmpty())
        // Menu and then plan tab reopen the panel before the load dialog is opened.
        touch(root, R.id.menuButton)
        touch(root, R.id.flightPlanButton)
        touch(root, R.id.loadBtn)
        val load = (activity.supportFragmentManager.fragments.last() as DialogFragment).requireView()
        val list = load.findViewById<RecyclerView>(R.id.flightPlanList)
        StartApp.settle { list.childCount > 0 }
        assertTrue("Search" in StartApp.texts(list))
        touch(list.getChildAt(0), R.id.itemLayout)
        touch(load, R.id.confirmButton)
        assertEquals("Search", plan().name)
        assertEquals(listOf(FlightPlanWaypoint::class.java, FlightPlanSurvey::class.java, FlightPlanLineSearch::class.java, FlightPlanParallelSearch::class.java),
            plan().actions!!.map { it.javaClass })
        // The line search's own home location is still null after the save and load.
        assertNull((plan().actions!![2] as FlightPlanLineSearch).homeLocation)
    }

    /**
     * Exports the current edit context to a FlightPlan; the cast throws if the context is not an
     * edit context.
     */
    private fun plan() = ((RuntimeEnvironment.getApplication() as PilotApplication).koinApplication.koin
        .get<FlightPlanService>().context.blockingFirst().value as FlightPlanEditContext).export()

    /** Opens the command panel from the menu and the tab [tab] in it. */
    private fun open(activity: FragmentActivity, tab: Int): View {
        val koin = (RuntimeEnvironment.getApplication() as PilotApplication).koinApplication.koin
        // Waits until the UI focus has something in its left pane before the menu is opened.
        StartApp.settle { koin.get<PilotUiService>().uiFocus.blockingFirst().left != null }
        val root = activity.window.decorView
        click(root, R.id.menuButton)
        click(root, tab)
        return root
    }

    /** Clicks [button] and gives the view of the dialog it opens. */
    private fun dialog(activity: FragmentActivity, root: View, button: Int): View {
        click(root, button)
        // The dialog opened by the click is taken to be the last fragment added to the activity's
        // manager.
        return (activity.supportFragmentManager.fragments.last() as DialogFragment).requireView()
    }

    /** Opens the command panel from the menu with taps at the screen, as a user does. */
    private fun touchOpen(activity: FragmentActivity): View {
        val koin = (RuntimeEnvironment.getApplication() as PilotApplication).koinApplication.koin
        StartApp.settle { koin.get<PilotUiService>().uiFocus.blockingFirst().left != null }
        return activity.window.decorView.also { touch(it, R.id.menuButton) }
    }

    /**
     * Sends real touch events through StartApp.touch, then settles.
     */
    private fun touch(view: View, id: Int) {
        StartApp.touch(view.findViewById(id))
        StartApp.settle { false }
    }

    /**
     * Calls performClick directly, then settles.
     */
    private fun click(view: View, id: Int) {
        view.findViewById<View>(id).performClick()
        StartApp.settle { false }
    }
}
