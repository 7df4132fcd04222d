/*
 * Drives the map control's search from start to finish and reads back the place it marks. search()
 * opens the search dialog from the signed-in main screen, types the query through Compose
 * semantics actions and presses the Search element. It then settles until the map service's
 * private target overlay holds a graphic. The dialog has a window of its own, so windows() and
 * nodes() gather semantics nodes across every root view the window manager holds, not only the
 * activity's.
 */
package com.selbenex.pilotshell.ui.mapcontrol

import android.view.View
import android.view.ViewGroup
import androidx.compose.ui.platform.ViewRootForTest
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.compose.ui.text.AnnotatedString
import com.selbenex.pilot.PilotApplication
import com.selbenex.pilot.StartApp
import com.selbenex.pilotcore.service.map.ArcGisMapService
import com.selbenex.pilotkit.service.map.MapService
import com.selbenex.pilotshell.R
import com.selbenex.pilotshell.ui.map.manager.LayerManagerTest
import com.sytenix.geometry.Point
import com.sytenix.mapping.view.GraphicsOverlay
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

/** Map search from the map control: typed coordinates mark the place on the map. */
@RunWith(RobolectricTestRunner::class)
@Config(application = PilotApplication::class)
class MapSearchTest {

    @Test
    fun typedCoordinatesMarkThePlace() {
        // The query is latitude first: 45.5 ends up in the point's y and -73.25 in its x.
        val point = search("45.5, -73.25")
        assertEquals(45.5, point.y, 1e-9)
        assertEquals(-73.25, point.x, 1e-9)
    }

    companion object {
        /** Types [query] into the map control's search and returns the place marked on the map. */
        fun search(query: String): Point {
            val main = LayerManagerTest.startSignedIn()
            main.requireView().findViewById<View>(R.id.searchButton).performClick()
            StartApp.settle { false }
            // This is a lambda, not a list, so each call reads the windows again and sees nodes
            // that appeared after the text changed.
            val dialogNodes = { windows().flatMap(::nodes) }
            // The first node that accepts SetText is taken as the query field.
            dialogNodes().first { it.config.getOrNull(SemanticsActions.SetText) != null }
                .config[SemanticsActions.SetText].action!!.invoke(AnnotatedString(query))
            StartApp.settle { false }
            var search = dialogNodes().first { it.config.getOrNull(SemanticsProperties.Text)?.any { t -> t.text == "Search" } == true }
            // The text node itself may not be clickable, so the loop climbs parents to the one
            // holding OnClick; parent!! throws if no ancestor has it.
            while (search.config.getOrNull(SemanticsActions.OnClick) == null) search = search.parent!!
            search.config[SemanticsActions.OnClick].action!!.invoke()

            val mapService = (RuntimeEnvironment.getApplication() as PilotApplication).koinApplication.koin.get<MapService>()
            // targetLayer is private, so it is read by reflection; the cast fails if the bound
            // MapService is of another class.
            val target = ArcGisMapService::class.java.getDeclaredField("targetLayer").apply { isAccessible = true }.get(mapService) as GraphicsOverlay
            // Settling ends once the overlay holds a graphic; single() then throws if it holds
            // none or more than one.
            StartApp.settle { target.graphics.isNotEmpty() }
            return target.graphics.single().geometry as Point
        }

        /** The windows' root views (the search dialog has its own window). */
        private fun windows(): List<View> {
            // WindowManagerGlobal is hidden from the SDK, so its singleton and its mViews list of
            // root views are reached by reflection; toList() copies that list before it is walked.
            val global = Class.forName("android.view.WindowManagerGlobal").getMethod("getInstance").invoke(null)
            @Suppress("UNCHECKED_CAST")
            return (global.javaClass.getDeclaredField("mViews").apply { isAccessible = true }.get(global) as List<View>).toList()
        }

        private fun nodes(view: View): List<SemanticsNode> {
            val found = mutableListOf<SemanticsNode>()
            fun walk(node: SemanticsNode) { found += node; node.children.forEach(::walk) }
            // A view can be both a Compose root and a ViewGroup; its semantics tree is walked and
            // its child views are still searched.
            if (view is ViewRootForTest) walk(view.semanticsOwner.unmergedRootSemanticsNode)
            if (view is ViewGroup) for (i in 0 until view.childCount) found += nodes(view.getChildAt(i))
            return found
        }
    }
}
