/*
 * Tests the CoordinateSearch view on its own, with no full app, building it from a themed context
 * and finding its text field by the appcompat SearchView's text id. The first test sets locations
 * and a coordinate system, then reads the field's text and the view's latitude and longitude. The
 * second test attaches a resumed lifecycle owner and submits a query. It then pumps the main
 * looper until an error message appears or ten seconds pass, and checks the message and the
 * field's input type.
 */
package com.selbenex.pilotshell.ui.commandpanel

import android.app.Application
import android.os.Looper
import android.text.InputType
import android.view.ContextThemeWrapper
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.widget.SearchView
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LifecycleRegistry
import androidx.lifecycle.setViewTreeLifecycleOwner
import com.selbenex.pilotshell.R
import com.selbenex.pilotkit.model.flightplanning.Location
import com.selbenex.pilotkit.model.storage.CoordinateSystem
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/**
 * The coordinate search job: a location set on the component is shown in the search field in the
 * chosen coordinate system, and a half-set location is ignored; a typed address that the locator cannot serve says so
 * and leaves the field usable.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class CoordinateSearchTest {

    @Test
    fun locationIsShownInTheChosenCoordinateSystem() {
        // The view is built in a context carrying the library's AppTheme style rather than in the
        // bare application context.
        val context = ContextThemeWrapper(RuntimeEnvironment.getApplication(), com.selbenex.pilotkit.R.style.AppTheme)
        val search = CoordinateSearch(context)
        val text = search.findViewById<EditText>(androidx.appcompat.R.id.search_src_text)

        search.setLocation(Location(45.5, -73.25))
        assertEquals("45.5, -73.25", text.text.toString())

        // Worked example: 0.5 degree is 30 minutes and 0.25 degree is 15 minutes, and the negative
        // longitude is shown as W.
        search.coordinateSystem = CoordinateSystem.DegreeMinutes
        assertEquals("45° 30.000' N, 73° 15.000' W", text.text.toString())

        // A NaN latitude makes the location half set. The view keeps the earlier 45.5 and -73.25
        // and does not take the 10.0 longitude.
        search.setLocation(Location(Double.NaN, 10.0))
        assertEquals(45.5, search.latitude, 0.0)
        assertEquals(-73.25, search.longitude, 0.0)
    }

    @Test
    fun aFailedAddressSearchLeavesTheFieldUsable() {
        val context = ContextThemeWrapper(RuntimeEnvironment.getApplication(), com.selbenex.pilotkit.R.style.AppTheme)
        val search = CoordinateSearch(context)
        // A lifecycle owner in RESUMED state is attached to the view tree, so that work tied to a
        // lifecycle can run during the search.
        val owner = object : LifecycleOwner {
            val registry = LifecycleRegistry(this)
            override val lifecycle: Lifecycle get() = registry
        }
        owner.registry.currentState = Lifecycle.State.RESUMED
        search.setViewTreeLifecycleOwner(owner)
        val text = search.findViewById<EditText>(androidx.appcompat.R.id.search_src_text)
        val error = search.findViewById<TextView>(R.id.errorText)

        // The stand-in map engine serves no locator, so the search fails.
        search.findViewById<SearchView>(R.id.searchView).setQuery("Montreal", true)
        // The search ends asynchronously, so the loop idles the main looper every 20 ms until the
        // error text is set or the 10 s limit passes. The final idle runs anything posted after
        // the last check.
        val end = System.currentTimeMillis() + 10_000
        while (error.text.isEmpty() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
        shadowOf(Looper.getMainLooper()).idle()

        // Either message is accepted, since the failure may come from loading the locator or from
        // geocoding. The assertion message shows the text actually found.
        assertTrue(error.text.toString(), error.text.toString() in listOf(
            context.getString(R.string.error_loading_locator), context.getString(R.string.error_geocoding_failed)))
        // After the failure the field's input type must be plain text again, so a new query can be
        // typed.
        assertEquals(InputType.TYPE_CLASS_TEXT, text.inputType)
    }
}
