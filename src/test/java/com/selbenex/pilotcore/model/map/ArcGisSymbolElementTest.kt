/*
 * Builds an ArcGisSymbolElement for a feature whose symbol carries an esriSMS JSON definition,
 * with a Koin container that holds only the icon factory. It checks that the marker's icon is a
 * simple marker symbol while selected and again after the element goes through editing back to
 * normal.
 */
package com.selbenex.pilotcore.model.map

import android.app.Application
import com.selbenex.pilotcore.common.PilotCoreComponent
import com.selbenex.pilotcore.model.hub.ops.ServerOpsHubFeature
import com.selbenex.pilotcore.model.hub.ops.ServerOpsHubSymbol
import com.selbenex.pilotkit.model.flightplanning.Location
import com.selbenex.pilotkit.model.map.element.ElementState
import com.selbenex.pilotkit.model.map.marker.ArcGisIconFactory
import com.sytenix.mapping.symbology.PictureMarkerSymbol
import com.sytenix.mapping.symbology.SimpleMarkerSymbol
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.dsl.koinApplication
import org.koin.dsl.module
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

/**
 * A feature placed on the map with its own JSON symbol shows that symbol in every state but editing.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class ArcGisSymbolElementTest {

    @Test
    fun aSelectedFeatureShowsItsJsonSymbolAndGetsItBackAfterEditing() {
        // The drag marker is a picture symbol, so a SimpleMarkerSymbol seen after editing cannot
        // be the drag icon left in place.
        val icons = ArcGisIconFactory(RuntimeEnvironment.getApplication()).apply { dragMarker = PictureMarkerSymbol("drag.png") }
        // Replaces the core component's global Koin application, so anything resolved from
        // PilotCoreComponent during the test gets this factory.
        PilotCoreComponent.koinApplication = koinApplication { modules(module { single { icons } }) }
        val json = """{"type":"esriSMS","style":"esriSMSSquare","color":[255,0,0,255],"size":12}"""
        val symbol = ServerOpsHubSymbol("symbol1", "Fire", json, 0, null, null, null, null, null, null, null, "fire.png")
        val feature = ServerOpsHubFeature("feature1", null, "Fire", null, null, null, null, "symbol1", symbol, null,
            null, null, null, null, null, null, null)

        val element = ArcGisSymbolElement(Location(45.5, -73.5), ElementState.Selected, "https://example.test", feature)
        assertTrue(element.marker.icon is SimpleMarkerSymbol)

        // Going through Editing and back to Normal must bring back the JSON symbol rather than
        // keep what editing showed.
        element.state = ElementState.Editing
        element.state = ElementState.Normal
        assertTrue(element.marker.icon is SimpleMarkerSymbol)
    }
}
