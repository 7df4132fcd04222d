package com.selbenex.pilotshell.ui.commandpanel

import android.app.Application
import android.view.ContextThemeWrapper
import android.widget.EditText
import com.selbenex.pilotkit.model.flightplanning.Location
import com.selbenex.pilotkit.model.storage.CoordinateSystem
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

/**
 * The coordinate search job: a location set on the component is shown in the search field in the
 * chosen coordinate system, and a half-set location is ignored.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class CoordinateSearchTest {

    @Test
    fun locationIsShownInTheChosenCoordinateSystem() {
        val context = ContextThemeWrapper(RuntimeEnvironment.getApplication(), com.selbenex.pilotkit.R.style.AppTheme)
        val search = CoordinateSearch(context)
        val text = search.findViewById<EditText>(androidx.appcompat.R.id.search_src_text)

        search.setLocation(Location(45.5, -73.25))
        assertEquals("45.5, -73.25", text.text.toString())

        search.coordinateSystem = CoordinateSystem.DegreeMinutes
        assertEquals("45° 30.000' N, 73° 15.000' W", text.text.toString())

        search.setLocation(Location(Double.NaN, 10.0))
        assertEquals(45.5, search.latitude, 0.0)
        assertEquals(-73.25, search.longitude, 0.0)
    }
}
