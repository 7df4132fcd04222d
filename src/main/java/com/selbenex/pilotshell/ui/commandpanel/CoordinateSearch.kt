package com.selbenex.pilotshell.ui.commandpanel

import android.content.Context
import android.util.AttributeSet
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.ImageButton
import android.widget.TextView
import androidx.appcompat.widget.SearchView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.findViewTreeLifecycleOwner
import androidx.lifecycle.lifecycleScope
import com.sytenix.geometry.CoordinateFormatter
import com.sytenix.geometry.SpatialReference
import com.sytenix.tasks.geocode.GeocodeParameters
import com.sytenix.tasks.geocode.LocatorTask
import com.selbenex.pilotkit.common.extension.awaitTerminal
import com.selbenex.pilotkit.common.extension.onHold
import com.selbenex.pilotkit.common.extension.toLocation
import com.selbenex.pilotkit.common.extension.toString
import com.selbenex.pilotkit.model.flightplanning.Location
import com.selbenex.pilotkit.model.log.DsLog
import com.selbenex.pilotkit.model.storage.CoordinateSystem
import com.selbenex.pilotshell.R
import java.util.concurrent.ExecutionException
import kotlin.properties.Delegates
import kotlinx.coroutines.launch

/**
 * A component that allows the user to define a location by either latitude/longitude coordinates or
 * searching for an address.
 */
class CoordinateSearch @JvmOverloads constructor(
  context: Context,
  attrs: AttributeSet? = null,
  defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr) {

  /**
   * Emits an event when the user taps the up/down/right/left buttons or finds a location by
   * address.
   */
  var onLatitudeChanged: ((latitude: Double) -> Unit)? = null
  var onLongitudeChanged: ((longitude: Double) -> Unit)? = null

  /**
   * Emits an event when the user finds a location by typing in an address
   */
  var onLocationFound: ((location: Location) -> Unit)? = null

  private val searchView: SearchView

  private val errorText: TextView
  private val upButton: ImageButton
  private val downButton: ImageButton
  private val leftButton: ImageButton
  private val rightButton: ImageButton

  /**
   * Lazy because searchView is only assigned in init; the id belongs to the appcompat SearchView
   * layout.
   */
  private val searchText: EditText by lazy {
    searchView.findViewById<EditText>(androidx.appcompat.R.id.search_src_text)
  }

  /**
   * Defines the geocode (address search) parameters
   */
  private val addressGeocodeParameters = GeocodeParameters().apply {
    // Only the first match is ever used.
    maxResults = 1
  }

  /**
   * Used to geocode (search for a place using address)
   */
  private val locatorTask: LocatorTask by lazy {
    // Lazy, so no locator is created until the first search.
    LocatorTask(context.getString(R.string.locator_task_uri))
  }

  /**
   * Property Delegate that caches the latitude. If it changes, update the text
   */
  var latitude: Double by Delegates.observable(Double.NaN) { _, _, newValue ->
    if (newValue.isNaN().not() && longitude.isNaN().not()) {
      // Text is refreshed only once both coordinates are known, so the first assignment after
      // construction changes nothing on screen.
      updateLocationText((newValue to longitude).toLocation())
    }
  }

  /**
   * Property Delegate that caches the longitude. If it changes, update the text
   */
  var longitude: Double by Delegates.observable(Double.NaN) { _, _, newValue ->
    if (latitude.isNaN().not() && newValue.isNaN().not()) {
      // Mirrors the latitude check; in setLocation this second assignment is what first shows the
      // text.
      updateLocationText((latitude to newValue).toLocation())
    }
  }

  /**
   * Property Delegate that caches the current coordinate system. If it changes, update the text
   */
  var coordinateSystem: CoordinateSystem by
  Delegates.observable(CoordinateSystem.Decimal) { _, oldValue, newValue ->
    val hasLocation = latitude.isNaN().not() && longitude.isNaN().not()
    if (oldValue != newValue && hasLocation) {
      updateLocationText((latitude to longitude).toLocation(), newValue)
    }

    // The step size depends on the coordinate system
    step = getStep(coordinateSystem = newValue)
  }

  /**
   * Amount the latitude/longitude changes per button step; depends on the coordinate system.
   */
  private var step: Double

  init {
    // Must be assigned here because the coordinateSystem observer only runs on later assignments,
    // never for its initial value.
    step = getStep(coordinateSystem)
    ConstraintLayout.inflate(
      context,
      R.layout.layout_coordinate_search,
      this
    ).apply {
      searchView = findViewById(R.id.searchView)

      errorText = findViewById(R.id.errorText)
      upButton = findViewById(R.id.upButton)
      downButton = findViewById(R.id.downButton)
      leftButton = findViewById(R.id.leftButton)
      rightButton = findViewById(R.id.rightButton)
    }

    upButton.onHold {
      latitude += step
      onLatitudeChanged?.invoke(latitude)
      // Drops focus from the text field so the keyboard closes while the buttons move the
      // location.
      searchView.clearFocus()
    }
    downButton.onHold {
      latitude -= step
      onLatitudeChanged?.invoke(latitude)
      searchView.clearFocus()
    }
    rightButton.onHold {
      longitude += step
      onLongitudeChanged?.invoke(longitude)
      searchView.clearFocus()
    }
    leftButton.onHold {
      longitude -= step
      onLongitudeChanged?.invoke(longitude)
      searchView.clearFocus()
    }

    setupAddressSearchView()
  }

  /**
   * Sets the location of the component directly
   *
   * @param location The location to display on the component
   */
  fun setLocation(location: Location) {
    // A location with either coordinate NaN is ignored, so a half-set pair never replaces the
    // current one.
    if (location.latitude.isNaN().not() && location.longitude.isNaN().not()) {
      latitude = location.latitude
      longitude = location.longitude
    }
  }

  /**
   * Sets up the address search view listener
   */
  private fun setupAddressSearchView() {
    // Keeps the search field always expanded; focus is then cleared so the keyboard does not open
    // on inflate.
    searchView.onActionViewExpanded()
    searchView.clearFocus()
    searchView.setOnQueryTextListener(object : SearchView.OnQueryTextListener {
      /**
       * When the user presses the search/enter button on the keyboard, get the geo location
       * using the search parameters
       *
       * @param address the address the user wants to search for
       */
      override fun onQueryTextSubmit(address: String): Boolean {
        geoCodeTypedAddress(address)
        searchView.clearFocus()
        return true
      }

      override fun onQueryTextChange(newText: String): Boolean = true
    })
  }

  /**
   * Find a place using the address the user has typed in
   *
   * @param address the address the user is looking for
   */
  private fun geoCodeTypedAddress(address: String) {
    // disable input while the search is processing
    searchView.inputType = EditorInfo.TYPE_NULL

    // if the view's lifecycle owner is null, only restore the input
    findViewTreeLifecycleOwner()?.lifecycleScope?.launch {
      // ensure the locator task loaded successfully
      locatorTask.load().onFailure { ex ->
        DsLog.e("Error while loading locatorTask", ex)
      }
      // The outcome is read from loadStatus rather than from load(), so the search runs only after
      // loading reaches a terminal state without an error.
      val exception = locatorTask.loadStatus.awaitTerminal().exceptionOrNull()
      if (exception == null) {
        errorText.text = ""
        searchForAddress(address)
      } else {
        errorText.text = context.getString(R.string.error_loading_locator)
        searchView.inputType = EditorInfo.TYPE_CLASS_TEXT
      }
    } ?: run {
      searchView.inputType = EditorInfo.TYPE_CLASS_TEXT
    }
  }

  /**
   * Uses the locatorTask to get the geo location of the provided address
   *
   * @param address The address the user would like to search for
   */
  private fun searchForAddress(address: String) {
    findViewTreeLifecycleOwner()?.lifecycleScope?.launch {
      try {
        // A failed geocode is logged and shown as a geocode error.
        val response = locatorTask.geocode(formatQuery(address), addressGeocodeParameters)
          .getOrElse { e ->
            DsLog.e("Geocode error", e, TAG)
            errorText.text = context.getString(R.string.error_geocoding_failed)
            return@launch
          }
        response.firstOrNull()?.displayLocation?.let { point ->
          onLatitudeChanged?.invoke(point.y)
          onLongitudeChanged?.invoke(point.x)
          onLocationFound?.invoke(point.toLocation())
          errorText.text = ""
        } ?: run {
          errorText.text =
            context.getString(R.string.error_location_not_found, address)
        }
      } catch (e: Exception) {
        // Only these two exceptions are shown as a geocode error; any other exception is rethrown.
        if (e is ExecutionException || e is InterruptedException) {
          DsLog.e("Geocode error", e, TAG)
          errorText.text = context.getString(R.string.error_geocoding_failed)
        } else {
          throw e
        }
      } finally {
        // Puts back the text input that geoCodeTypedAddress turned off for the search.
        searchView.inputType = EditorInfo.TYPE_CLASS_TEXT
      }
    }
  }

  /**
   * Tries to parse the query as a latitude/longitude pair and returns it as "x, y"; otherwise
   * returns the query unchanged.
   *
   * @param query The query the user typed into the widget
   */
  private fun formatQuery(query: String): String {
    try {
      val coordinate =
        CoordinateFormatter.fromLatitudeLongitudeOrNull(query, SpatialReference.wgs84())!!

      // Longitude comes first; for example, 40.5N 74.0W gives "-74.0, 40.5".
      return "${coordinate.x}, ${coordinate.y}"
    } catch (e: Exception) {
      return query
    }
  }

  /**
   * Depending on the [coordinateSystem], this value will change
   */
  private fun getStep(coordinateSystem: CoordinateSystem): Double {
    return when (coordinateSystem) {
      // Step sizes are in degrees: ten presses at LARGER_STEP move 0.0001, and at FINER_STEP they
      // move 0.00001.
      CoordinateSystem.Decimal, CoordinateSystem.DegreeSeconds -> FINER_STEP
      CoordinateSystem.DegreeMinutes, CoordinateSystem.Usng -> LARGER_STEP
    }
  }

  /**
   * Updates the text of the latitude/longitude
   */
  private fun updateLocationText(
    location: Location,
    coordinateSystem: CoordinateSystem = this.coordinateSystem
  ) =
    with(location.toString(coordinateSystem)) {
      searchText.setText(this)
      // The hint repeats the location, so it stays visible after the field is cleared.
      searchView.queryHint = this
    }

  companion object {
    private const val TAG = "CoordinateSearch"

    private const val FINER_STEP = 0.000001
    private const val LARGER_STEP = 0.00001
  }
}
