package com.selbenex.pilotshell.ui.commandpanel.flightplanning

import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.compose.ui.platform.ViewRootForTest
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import com.selbenex.pilot.PilotApplication
import com.selbenex.pilot.StartApp
import com.selbenex.pilot.StartApp.Companion.await
import com.selbenex.pilotkit.model.flightplanning.FlightPlanWaypoint
import com.selbenex.pilotkit.model.flightplanning.contexts.FlightPlanEditContext
import com.selbenex.pilotkit.service.flightplanning.FlightPlanService
import com.selbenex.pilotkit.service.ui.PilotUiService
import com.selbenex.pilotshell.R
import com.selbenex.pilotshell.ui.map.manager.LayerManagerTest
import com.selbenex.pilotshell.ui.register.Screens
import com.sytenix.geometry.Point
import com.sytenix.geometry.Polyline
import com.sytenix.mapping.Viewpoint
import com.sytenix.mapping.view.MapView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import server.Session

/**
 * The waypoint job on the main screen: the pilot opens the command panel from the menu, picks the waypoint in the
 * actions tab, taps the map twice and adds each to the plan; the map draws both and the line between them, and the
 * plan tab shows the plan's distance, flight time and battery estimate; a waypoint deleted from the plan's list leaves
 * the plan, the map and the distance; one dragged on the map while it is edited moves there. The home point tapped on
 * the map, and a waypoint's altitude, speed and end action set in its pane, go into the plan. With the Ixteto 2.0
 * aircraft connected, whose plugin takes no flight plan, the actions tab says that no flight actions are supported.
 * In the setup tab, the pilot picks a stock drone from the stand-in server: its one sensor and format follow, and the
 * three go into the plan's drone. A plan cleared after that keeps the drone, and the setup tab is given it as its match.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = PilotApplication::class, qualifiers = "w1024dp-h600dp-land-mdpi")
class WaypointPlanTest {

    @Test
    fun tappedWaypointsArePlannedAndDrawn() {
        val root = openActions()
        val map = addWaypoints(root)
        val waypoints = plan().actions!!.map { it as FlightPlanWaypoint }
        assertEquals(2, waypoints.size)
        assertTrue(waypoints.all { it.altitude!! > 0f && it.speed!! > 0f })
        val graphics = map.graphicsOverlays.flatMap { it.graphics }.map { it.geometry }
        for (location in waypoints.map { it.location!! }) {
            assertTrue(graphics.filterIsInstance<Point>().any { Math.abs(it.x - location.longitude) < 1e-6 && Math.abs(it.y - location.latitude) < 1e-6 })
        }
        assertTrue(graphics.any { it is Polyline })
        root.findViewById<View>(R.id.flightPlanButton).performClick()
        StartApp.settle { false }
        val tab = root.findViewById<View>(R.id.flightPlanningHost)
        fun summary() = listOf(R.id.timeText, R.id.distanceText, R.id.batteriesText).map { tab.findViewById<TextView>(it).text.toString() }
        val indeterminate = root.context.getString(R.string.flight_plan_indeterminate)
        val twoWaypoints = summary()
        assertTrue(twoWaypoints.none { it == indeterminate })
        assertEquals("1.0", twoWaypoints[2])

        // The pilot deletes a waypoint from the plan's list: the plan, the map and the distance follow.
        val list = tab.findViewById<androidx.recyclerview.widget.RecyclerView>(R.id.actionsRecyclerView)
        list.getChildAt(0).findViewById<View>(R.id.trashcanView).performClick()
        StartApp.settle { false }
        val left = plan().actions!!.single() as FlightPlanWaypoint
        val gone = waypoints.single { it.id != left.id }.location!!
        assertTrue(map.graphicsOverlays.flatMap { it.graphics }.mapNotNull { it.geometry as? Point }.none { Math.abs(it.x - gone.longitude) < 1e-6 })
        assertNotEquals(twoWaypoints[1], summary()[1])
    }

    @Test
    fun aWaypointDraggedOnTheMapMoves() {
        val root = openActions()
        val map = addWaypoints(root)
        root.findViewById<View>(R.id.flightPlanButton).performClick()
        StartApp.settle { false }
        root.findViewById<androidx.recyclerview.widget.RecyclerView>(R.id.actionsRecyclerView).getChildAt(0)
            .findViewById<View>(R.id.waypointEditButton).performClick()
        StartApp.settle { false }

        // The pilot drags the first waypoint from where it was tapped down and to the right, and commits it.
        val time = android.os.SystemClock.uptimeMillis()
        fun touch(action: Int, step: Int) = map.dispatchTouchEvent(MotionEvent.obtain(time, time + step * 20L, action, 100f + step * 10, 60f + step * 10, 0))
            .also { org.robolectric.shadows.ShadowLooper.idleMainLooper(20, java.util.concurrent.TimeUnit.MILLISECONDS) }
        touch(MotionEvent.ACTION_DOWN, 0)
        for (step in 1..10) touch(MotionEvent.ACTION_MOVE, step)
        touch(MotionEvent.ACTION_UP, 10)
        root.findViewById<View>(R.id.commitBtn).performClick()
        StartApp.settle { false }
        val moved = (plan().actions!!.first() as FlightPlanWaypoint).location!!
        val target = com.sytenix.geometry.GeometryEngine.projectOrNull(map.screenToLocation(com.sytenix.mapping.view.DoubleXY(200.0, 160.0))!!, com.sytenix.geometry.SpatialReference.wgs84()) as Point
        assertEquals(target.x, moved.longitude, 1e-6)
        assertEquals(target.y, moved.latitude, 1e-6)
        assertTrue(map.graphicsOverlays.flatMap { it.graphics }.any { (it.geometry as? Point)?.let { p -> Math.abs(p.x - moved.longitude) < 1e-6 } == true })
    }

    @Test
    fun theHomePointAndAWaypointsAltitudeSpeedAndEndActionGoIntoThePlan() {
        val root = openActions()
        val map = find(root.findViewById(R.id.mapContainer))
        map.setViewpoint(Viewpoint(45.5, -73.5, 5000.0))
        clickText(root, root.context.getString(R.string.action_home_point))
        tap(map, 300f, 300f)
        root.findViewById<View>(R.id.updateBtn).performClick()
        StartApp.settle { false }
        val home = plan().homeLocation!!
        assertTrue(map.graphicsOverlays.flatMap { it.graphics }.any { (it.geometry as? Point)?.let { p -> Math.abs(p.x - home.longitude) < 1e-6 && Math.abs(p.y - home.latitude) < 1e-6 } == true })

        // A waypoint: the pilot presses altitude and speed up three times each and picks hovering at its end.
        root.findViewById<View>(R.id.actionsButton).performClick()
        StartApp.settle { false }
        clickText(root, root.context.getString(R.string.action_waypoint))
        tap(map, 100f, 60f)
        val sliders = listOf(R.id.altitudeSlider, R.id.speedSlider).map { root.findViewById<com.selbenex.pilotkit.ui.FractionalSliderLayout>(it) }
        val before = sliders.map { it.value }
        for (slider in sliders) repeat(3) {
            val button = slider.findViewById<View>(com.selbenex.pilotkit.R.id.valueUpBtn)
            val time = android.os.SystemClock.uptimeMillis()
            button.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, 5f, 5f, 0))
            button.dispatchTouchEvent(MotionEvent.obtain(time, time + 50, MotionEvent.ACTION_UP, 5f, 5f, 0))
        }
        root.findViewById<android.widget.Spinner>(R.id.planItemSpinner).setSelection(1)
        StartApp.settle { false }
        val set = sliders.map { it.value }
        assertTrue(sliders.indices.all { set[it] > before[it] && StartApp.texts(sliders[it]).any { text -> text.endsWith(" " + set[it]) } })
        // Shown in feet and miles per hour, as the plan's list shows them.
        assertTrue(root.context.getString(com.selbenex.pilotkit.R.string.unit_mile_per_hour_float, set[1]) in StartApp.texts(sliders[1]))
        root.findViewById<View>(R.id.commitBtn).performClick()
        StartApp.settle { false }
        val waypoint = plan().actions!!.single() as FlightPlanWaypoint
        // Kept in metres and metres per second.
        assertEquals(set[0] * 0.3048f, waypoint.altitude!!, 0.01f)
        assertEquals(set[1] * 0.44704f, waypoint.speed!!, 0.01f)
        assertEquals(com.selbenex.pilotkit.model.flightplanning.enums.FlightActionEndAction.Hover, waypoint.endAction)
        assertEquals(home, plan().homeLocation)
    }

    @Test
    fun theDronePickedInTheSetupTabGoesIntoThePlan() {
        val server = Screens.server()
        try {
            val port = server.listen(0)
            server.sessions["id"] = Session("ada@example.org", "org1", System.currentTimeMillis() + 3_600_000)
            val root = openActions("http://127.0.0.1:$port")
            root.findViewById<View>(R.id.setupButton).performClick()
            StartApp.settle { false }
            val drones = root.findViewById<android.widget.Spinner>(R.id.droneSpinner)
            Screens.settle(60_000) { drones.count > 1 }
            assertEquals(null, plan().drone)
            drones.setSelection(1)
            Screens.settle(60_000) { plan().drone != null }
            val drone = plan().drone!!
            assertEquals(listOf("Ixteto", "EVO II", "XT709"), listOf(drone.manufacturer, drone.model, drone.cameraModel))
            assertEquals(20f, drone.constraint!!.maximumVelocity)
            assertEquals(4.5f, drone.camera!!.focalLengthMM)

            // The pilot clears the plan: the new plan gets the same drone, and the setup tab is given it as its match.
            (RuntimeEnvironment.getApplication() as PilotApplication).koinApplication.koin.get<FlightPlanService>().clearFlightPlan()
            var context = root.context
            while (context !is androidx.fragment.app.FragmentActivity) context = (context as android.content.ContextWrapper).baseContext
            val setup = androidx.lifecycle.ViewModelProvider(context)[FlightPlanViewModel::class.java].getSetupPackage()
            Screens.settle(10_000) { setup.value?.third?.first != null }
            assertEquals("EVO II", plan().drone!!.model)
            assertEquals("EVO II", setup.value?.third?.first?.model)
        } finally {
            server.stop()
        }
    }

    @Test
    fun withTheIxteto20AircraftConnectedThePanelOffersNoFlightActions() {
        System.setProperty(com.ixteto.drone.sdk.pbprotocol.StandInAircraft.PROPERTY, "2.0")
        org.robolectric.shadows.ShadowBuild.setManufacturer("QUALCOMM")
        org.robolectric.shadows.ShadowBuild.setModel("RCPad")
        try {
            val root = openActions()
            var state: com.selbenex.pilotkit.model.SystemState? = null
            (RuntimeEnvironment.getApplication() as PilotApplication).koinApplication.koin
                .get<com.selbenex.pilotkit.service.system.SystemService>().systemState.subscribe { state = it }
            await { state is com.selbenex.pilotkit.model.SystemState.Connected }
            StartApp.settle { false }
            // The plugin's flight plan manager takes no plan: the actions tab says so instead of offering actions.
            val aircraft = (state as com.selbenex.pilotkit.model.SystemState.Connected).system.aircraft
            assertTrue(!aircraft.flightPlanManager.isSupportedConfiguration() && aircraft.flightPlanManager.setContext(plan()) == null)
            assertEquals(listOf(root.context.getString(R.string.flight_plan_no_flight_actions_supported)),
                StartApp.texts(root.findViewById(R.id.flightPlanningHost)))
        } finally {
            System.clearProperty(com.ixteto.drone.sdk.pbprotocol.StandInAircraft.PROPERTY)
        }
    }

    companion object {
        fun plan() = ((RuntimeEnvironment.getApplication() as PilotApplication).koinApplication.koin
            .get<FlightPlanService>().context.blockingFirst().value as FlightPlanEditContext).export()

        /** Adds a waypoint where the pilot taps the map at each of [xs] (all at the top), each committed; gives the map. */
        fun addWaypoints(root: View, xs: List<Float> = listOf(100f, 400f)): MapView {
            val map = find(root.findViewById(R.id.mapContainer))
            map.setViewpoint(Viewpoint(45.5, -73.5, 5000.0))
            for (x in xs) {
                clickText(root, root.context.getString(R.string.action_waypoint))
                tap(map, x, 60f)
                root.findViewById<View>(R.id.commitBtn).performClick()
                StartApp.settle { false }
            }
            return map
        }

        /** Starts the main screen signed in (against the server at [apiUrl] if given), opens the command panel from the menu and its actions tab. */
        fun openActions(apiUrl: String = ""): View {
            // Robolectric's spinner tells its listener of every setSelection; a device's only of a changed one (the
            // waypoint pane sets its spinner from the plan and would otherwise loop).
            System.setProperty("robolectric.useRealSpinnerSelection", "true")
            val koin = (RuntimeEnvironment.getApplication() as PilotApplication).koinApplication.koin
            val root = LayerManagerTest.startSignedIn(apiUrl = apiUrl).requireView()
            // The plugins that can't run here post their alerts, which take the left pane; then the pilot opens the menu.
            StartApp.settle { koin.get<PilotUiService>().uiFocus.blockingFirst().left != null }
            root.findViewById<View>(R.id.menuButton).performClick()
            StartApp.settle { false }
            root.findViewById<View>(R.id.actionsButton).performClick()
            StartApp.settle { false }
            return root
        }

        fun find(view: View): MapView = view as? MapView
            ?: (view as ViewGroup).let { group -> (0 until group.childCount).firstNotNullOf { runCatching { find(group.getChildAt(it)) }.getOrNull() } }

        fun clickText(view: View, text: String) {
            fun click(node: SemanticsNode): Boolean {
                if (node.config.getOrNull(SemanticsProperties.Text)?.any { it.text == text } == true) {
                    var clickable: SemanticsNode? = node
                    while (clickable != null && clickable.config.getOrNull(SemanticsActions.OnClick) == null) clickable = clickable.parent
                    clickable?.config?.getOrNull(SemanticsActions.OnClick)?.action?.invoke()
                    return true
                }
                return node.children.any(::click)
            }
            fun walk(v: View): Boolean = (v is ViewRootForTest && click(v.semanticsOwner.unmergedRootSemanticsNode)) ||
                (v is ViewGroup && (0 until v.childCount).any { walk(v.getChildAt(it)) })
            assertTrue(walk(view))
            StartApp.settle { false }
        }

        fun tap(view: View, x: Float, y: Float) {
            val time = android.os.SystemClock.uptimeMillis()
            view.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, x, y, 0))
            view.dispatchTouchEvent(MotionEvent.obtain(time, time + 50, MotionEvent.ACTION_UP, x, y, 0))
            StartApp.settle { false }
        }
    }
}
