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
 * one's area.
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
        for ((i, pattern) in patterns.withIndex()) {
            root.findViewById<View>(R.id.actionsButton).performClick()
            StartApp.settle { false }
            clickText(root, root.context.getString(pattern))
            tap(map, 150f + 200 * i, 300f)
            clickText(root, root.context.getString(R.string.command_add_to_plan).uppercase())
        }

        val actions = (koin.get<FlightPlanService>().context.blockingFirst().value as FlightPlanEditContext).export().actions!!
        assertEquals(listOf(FlightPlanLineSearch::class.java, FlightPlanParallelSearch::class.java, FlightPlanSectorSearch::class.java,
            FlightPlanParallelSearch::class.java), actions.map { it.javaClass })
        assertEquals(ParallelSearchMode.Grid, (actions[3] as FlightPlanParallelSearch).mode)
        assertEquals(4, map.graphicsOverlays.flatMap { it.graphics }.count { it.geometry is Polygon })
    }
}
