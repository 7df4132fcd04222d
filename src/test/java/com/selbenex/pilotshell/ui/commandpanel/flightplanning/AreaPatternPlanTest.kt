/*
 * Runs the signed-in main screen at a landscape tablet size and uses WaypointPlanTest's helpers to
 * open the actions tab, find the MapView, pick an action by its shown text and tap the map. Each
 * of the two actions is picked from the reopened actions list, placed with one tap at its own x,
 * and committed. The test then exports the edit context held by FlightPlanService and counts the
 * map's graphics by geometry type.
 */
package com.selbenex.pilotshell.ui.commandpanel.flightplanning

import android.view.View
import com.selbenex.pilot.PilotApplication
import com.selbenex.pilot.StartApp
import com.selbenex.pilotkit.model.flightplanning.FlightPlanOrbit
import com.selbenex.pilotkit.model.flightplanning.FlightPlanSurvey
import com.selbenex.pilotkit.model.flightplanning.contexts.FlightPlanEditContext
import com.selbenex.pilotkit.service.flightplanning.FlightPlanService
import com.selbenex.pilotshell.R
import com.selbenex.pilotshell.ui.commandpanel.flightplanning.WaypointPlanTest.Companion.clickText
import com.selbenex.pilotshell.ui.commandpanel.flightplanning.WaypointPlanTest.Companion.find
import com.selbenex.pilotshell.ui.commandpanel.flightplanning.WaypointPlanTest.Companion.openActions
import com.selbenex.pilotshell.ui.commandpanel.flightplanning.WaypointPlanTest.Companion.tap
import com.sytenix.geometry.Polygon
import com.sytenix.geometry.Polyline
import com.sytenix.mapping.Viewpoint
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

/**
 * An orbit and a survey from the command panel's actions tab: each made by a tap on the map and added to the plan;
 * the map draws the orbit's circle, and the survey's area with the lawnmower lines computed from it.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = PilotApplication::class, qualifiers = "w1024dp-h600dp-land-mdpi")
class AreaPatternPlanTest {

    @Test
    fun orbitAndSurveyArePlannedAndDrawn() {
        val root = openActions()
        val koin = (RuntimeEnvironment.getApplication() as PilotApplication).koinApplication.koin
        val map = find(root.findViewById(R.id.mapContainer))
        // A fixed viewpoint makes the screen taps land on predictable map coordinates.
        map.setViewpoint(Viewpoint(45.5, -73.5, 5000.0))
        // Reads every overlay's geometries again at each call, so it sees graphics added after it
        // is declared.
        fun graphics() = map.graphicsOverlays.flatMap { it.graphics }.map { it.geometry }
        for ((action, x) in listOf(R.string.action_orbit to 100f, R.string.action_survey to 400f)) {
            // The actions button is pressed at the start of each pass so that the action list is
            // shown before its text is clicked.
            root.findViewById<View>(R.id.actionsButton).performClick()
            // The condition is always false, so settle ends only by its own limit and never by the
            // condition.
            StartApp.settle { false }
            clickText(root, root.context.getString(action))
            // The orbit is tapped at x 100 and the survey at x 400, both at y 100, so they are
            // placed at separate points.
            tap(map, x, 100f)
            root.findViewById<View>(R.id.commitBtn).performClick()
            StartApp.settle { false }
        }

        val plan = (koin.get<FlightPlanService>().context.blockingFirst().value as FlightPlanEditContext).export()
        // The classes are compared as an ordered list, so the plan must keep the actions in the
        // order they were committed.
        assertEquals(listOf(FlightPlanOrbit::class.java, FlightPlanSurvey::class.java), plan.actions!!.map { it.javaClass })
        assertEquals(2, graphics().count { it is Polygon })
        // Polylines are counted with at least two, not an exact number, because the survey's lines
        // are computed from its area.
        assertTrue(graphics().count { it is Polyline } >= 2)
    }
}
