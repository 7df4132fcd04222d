/*
 * Uses WaypointPlanTest's helpers to open the actions tab and place search patterns on a MapView
 * held at a fixed viewpoint. It then checks the plan exported from FlightPlanService and the map's
 * polygons. Unit checks go through the activity-scoped FlightPlanViewModel, reached from the root
 * view's context, so the test can set a width and read the speed ranges the panes use. The
 * conversion factors are the standard ones: 0.3048 metres per foot and 2.23694 mph per metre per
 * second.
 */
package com.selbenex.pilotshell.ui.commandpanel.flightplanning

import android.view.View
import com.selbenex.pilot.PilotApplication
import com.selbenex.pilot.StartApp
import com.selbenex.pilotkit.model.flightplanning.FlightPlanLineSearch
import com.selbenex.pilotkit.model.flightplanning.FlightPlanParallelSearch
import com.selbenex.pilotkit.model.flightplanning.FlightPlanSectorSearch
import com.selbenex.pilotkit.model.flightplanning.contexts.FlightPlanEditContext
import com.selbenex.pilotkit.model.flightplanning.enums.ParallelSearchMode
import com.selbenex.pilotkit.service.flightplanning.FlightPlanService
import com.selbenex.pilotshell.R
import com.selbenex.pilotshell.ui.commandpanel.flightplanning.WaypointPlanTest.Companion.clickText
import com.selbenex.pilotshell.ui.commandpanel.flightplanning.WaypointPlanTest.Companion.find
import com.selbenex.pilotshell.ui.commandpanel.flightplanning.WaypointPlanTest.Companion.openActions
import com.selbenex.pilotshell.ui.commandpanel.flightplanning.WaypointPlanTest.Companion.plan
import com.selbenex.pilotshell.ui.commandpanel.flightplanning.WaypointPlanTest.Companion.tap
import com.sytenix.geometry.Polygon
import com.sytenix.mapping.Viewpoint
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

/**
 * The search patterns from the command panel's actions tab: line, parallel and sector search and the grid
 * (search-and-rescue) pattern, each placed by a tap on the map and added to the plan from its pane; the map draws each
 * one's area. A line search's width set in its pane, in feet, goes into the plan in metres; with feet and mph shown,
 * the search panes' speed ranges are in mph too.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = PilotApplication::class, qualifiers = "w1024dp-h600dp-land-mdpi")
class SearchPatternPlanTest {

    @Test
    fun searchPatternsArePlannedAndDrawn() {
        val root = openActions()
        val koin = (RuntimeEnvironment.getApplication() as PilotApplication).koinApplication.koin
        val map = find(root.findViewById(R.id.mapContainer))
        map.setViewpoint(Viewpoint(45.5, -73.5, 5000.0))
        val patterns = listOf(R.string.action_line_search, R.string.action_parallel_search, R.string.action_sector_search, R.string.action_grid_search)
        // Each pattern is placed at x 150, 350, 550 and 750, all at y 300, and added from its
        // pane.
        for ((i, pattern) in patterns.withIndex()) {
            root.findViewById<View>(R.id.actionsButton).performClick()
            StartApp.settle { false }
            clickText(root, root.context.getString(pattern))
            tap(map, 150f + 200 * i, 300f)
            // clickText matches the shown text exactly, so the add-to-plan label is uppercased to
            // match the button.
            clickText(root, root.context.getString(R.string.command_add_to_plan).uppercase())
        }

        val actions = (koin.get<FlightPlanService>().context.blockingFirst().value as FlightPlanEditContext).export().actions!!
        // The grid pattern is stored as a parallel search, so the fourth class is
        // FlightPlanParallelSearch and only its mode tells it apart.
        assertEquals(listOf(FlightPlanLineSearch::class.java, FlightPlanParallelSearch::class.java, FlightPlanSectorSearch::class.java,
            FlightPlanParallelSearch::class.java), actions.map { it.javaClass })
        assertEquals(ParallelSearchMode.Grid, (actions[3] as FlightPlanParallelSearch).mode)
        // Four polygons means one drawn area for each pattern.
        assertEquals(4, map.graphicsOverlays.flatMap { it.graphics }.count { it.geometry is Polygon })
    }

    @Test
    fun aLineSearchsWidthSetInItsPaneGoesIntoThePlan() {
        val root = openActions()
        val map = find(root.findViewById(R.id.mapContainer))
        map.setViewpoint(Viewpoint(45.5, -73.5, 5000.0))
        clickText(root, root.context.getString(R.string.action_line_search))
        tap(map, 150f, 300f)
        // The width is given in the shown unit, feet. 200 ft × 0.3048 = 60.96 m is expected in the
        // plan, within 0.01.
        viewModel(root).setWidth(200f)
        StartApp.settle { false }
        clickText(root, root.context.getString(R.string.command_add_to_plan).uppercase())
        assertEquals(200f * 0.3048f, (plan().actions!!.single() as FlightPlanLineSearch).width!!, 0.01f)
    }

    @Test
    fun theSearchPanesSpeedRangesAreInMph() {
        // ViewModelProvider on the activity gives the activity-scoped instance, not a new one for
        // this test.
        val viewModel = viewModel(openActions())
        for (speed in listOf(viewModel.sarRanges.blockingFirst().speed, viewModel.sectorSearchRanges.blockingFirst().speed)) {
            // The range 2 to 10 m/s becomes about 4.47 to 22.37 mph (× 2.23694), and both the
            // search-and-rescue and sector ranges must match it.
            assertEquals(2f * 2.23694f, speed.start, 0.01f)
            assertEquals(10f * 2.23694f, speed.endInclusive, 0.01f)
        }
    }

    private fun viewModel(root: View): FlightPlanViewModel {
        var context = root.context
        // Unwraps base contexts until it reaches the FragmentActivity, since the root view's
        // context may be a wrapper. The cast throws if a context that is not a ContextWrapper is
        // met first.
        while (context !is androidx.fragment.app.FragmentActivity) context = (context as android.content.ContextWrapper).baseContext
        return androidx.lifecycle.ViewModelProvider(context)[FlightPlanViewModel::class.java]
    }
}
