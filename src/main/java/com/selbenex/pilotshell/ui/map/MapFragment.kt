/*
 * Hosts the map view and a marker options menu and connects both to MapViewModel. onViewCreated
 * binds the layout, gives the menu a MarkerMenuImpl for its callbacks, then subscribes to
 * view-model streams that swap the map, show or collapse the menu, flash touch-mode help images
 * and zoom the map. The binding and map listener exist only between onViewCreated and
 * onDestroyView, and every handler reaches views through the nullable binding, so events arriving
 * after teardown do nothing. releaseMenu collapses the menu toward the screen position of an
 * element's location.
 */
package com.selbenex.pilotshell.ui.map

import android.os.Bundle
import android.view.View
import androidx.core.content.res.ResourcesCompat
import androidx.core.view.isVisible
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import com.sytenix.geometry.Point
import com.sytenix.mapping.ArcGISMap
import com.sytenix.mapping.view.DoubleXY
import com.selbenex.pilotkit.common.extension.toPoint
import com.selbenex.pilotkit.model.ViewSource
import com.selbenex.pilotkit.model.ViewSourceConfig
import com.selbenex.pilotkit.model.flightplanning.Location
import com.selbenex.pilotkit.model.map.MapTouchHandler
import com.selbenex.pilotkit.model.map.MapTouchMode
import com.selbenex.pilotkit.model.map.element.ElementState
import com.selbenex.pilotkit.model.map.element.InteractiveElement
import com.selbenex.pilotshell.R
import com.selbenex.pilotshell.databinding.FragmentMapBinding
import com.selbenex.pilotshell.ui.map.menu.MarkerMenu
import com.sytenix.mapping.view.MapView
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach

class MapFragment : Fragment(R.layout.fragment_map) {

    /**
     * Set in onViewCreated and cleared in onDestroyView; null means no view exists.
     */
    private var viewBinding: FragmentMapBinding? = null
    /**
     * Holds whatever notifyMapLoaded returns for the current view; dropped on teardown.
     */
    private var mapListener: MapTouchHandler? = null
    private val viewModel: MapViewModel by viewModels()

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        viewBinding = FragmentMapBinding.bind(view).apply {
            // True when the is_iq bool resource is false; MarkerMenuImpl allows editing only in
            // that case.
            val isPilot = !resources.getBoolean(com.selbenex.pilotkit.R.bool.is_iq)
            mapView.isAttributionBarVisible = false
            // Ties the map view to the fragment view's lifecycle rather than the fragment's.
            viewLifecycleOwner.lifecycle.addObserver(mapView)

            menuContainer.markerMenu = MarkerMenuImpl(viewModel, mapView, isPilot)
        }

        // Each emission carries the previous and current element-and-state pairs.
        viewModel.dismissMapMenu.observe(viewLifecycleOwner) { dismissMenu(it.first, it.second) }
        viewModel.map.observe(viewLifecycleOwner) { setMap(it) }
        viewModel.mapTouchMode.observe(viewLifecycleOwner) { setMapTouchMode(it) }
        viewModel.markerEditingEnabled.observe(viewLifecycleOwner) { viewBinding?.menuContainer?.enableMarkerEditing(it) }
        // A drag while the menu is open collapses it toward the dragged element.
        viewModel.onMapDragged.observe(viewLifecycleOwner) {
            viewBinding?.menuContainer?.let { menu ->
                if (menu.isExpanded()) {
                    releaseMenu(it)
                }
            }
        }

        // Collected in the view lifecycle scope, so collection stops when the view is destroyed.
        viewModel.onZoomToEnvelope.onEach { (envelope, duration) ->
            viewBinding?.mapView?.setViewpointGeometry(envelope, duration)
        }.launchIn(viewLifecycleOwner.lifecycleScope)

        viewModel.showMapMenu.observe(viewLifecycleOwner) { showMenu(it) }
        // The nested pair unpacks as first.first maximized, first.second the source config,
        // second.first the selected element.
        viewModel.viewSources.observe(viewLifecycleOwner) { setMapState(it.first.second, it.first.first, it.second.first) }
        // Registered after all observers so the view model sees a fully wired fragment.
        viewBinding?.mapView?.let { mapListener = viewModel.notifyMapLoaded(it) }
    }

    override fun onDestroyView() {
        mapListener = null
        // The map is detached while the binding is still reachable.
        viewBinding?.mapView?.map = null
        viewBinding = null
        viewModel.notifyMapLoaded(null)

        super.onDestroyView()
    }

    internal fun setMap(map: ArcGISMap) {
        viewBinding?.mapView?.apply {
            // Skips reassigning an equal map when the same value is observed again.
            if (this.map != map)
                this.map = map
        }
    }

    private fun setMapState(config: ViewSourceConfig, maximized: Boolean, selected: InteractiveElement) {
        viewBinding?.apply {
            val secondAvailable = config.secondary is ViewSource.Map
            // Visible when the primary source is the map, or the secondary is the map and the view
            // is maximized; a map secondary that is not maximized hides it.
            mapView.isVisible = (secondAvailable && maximized) || (config.primary is ViewSource.Map)

            // Whenever the map is the secondary source, any open menu is collapsed.
            if (secondAvailable) {
                releaseMenu(selected)
            }
        }
    }

    internal fun setMapTouchMode(mode: MapTouchMode) {
        // Modes not listed here show no help image.
        when (mode) {
            MapTouchMode.HomePoint -> renderHelp(R.drawable.ic_help_homepoint_layers)
            MapTouchMode.Orbit -> renderHelp(R.drawable.ic_help_orbit_layers)
            MapTouchMode.Survey -> renderHelp(R.drawable.ic_help_survey_layers)
            MapTouchMode.Waypoint -> renderHelp(R.drawable.ic_help_waypoint_layers)
            is MapTouchMode.FlightAction -> renderHelp(R.drawable.ic_help_generic_layers)
            else -> {}
        }
    }

    private fun releaseMenu(element: InteractiveElement) {
        viewBinding?.apply {
            menuContainer.collapseLocationBox(false)
            // Element location is converted to screen pixels so the menu collapses toward the
            // marker.
            val point = mapView.locationToScreen(element.location.toPoint())
            menuContainer.hideOptions(element, point.x.toFloat(), point.y.toFloat())
        }
    }

    private fun renderHelp(resId: Int) {
        val layout = viewBinding?.mapLayout ?: return
        val drawable = ResourcesCompat.getDrawable(resources, resId, null) ?: return
        // Centres the image, then shifts it 400 px right; with a 1000 px layout and a 200 px
        // image, left = 800/2 + 400 = 800 and right = 1000 - 400 + 400 = 1000.
        drawable.setBounds(
            (layout.width - drawable.intrinsicWidth) / 2 + 400,
            (layout.height - drawable.intrinsicHeight) / 2,
            layout.width - (layout.width - drawable.intrinsicWidth) / 2 + 400,
            layout.height - (layout.height - drawable.intrinsicHeight) / 2
        )
        layout.overlay.add(drawable)

        // Clears the entire overlay after 2000 ms, so each call's timer also removes images added
        // by later calls.
        layout.postDelayed({ layout.overlay.clear() }, 2000)
    }

    internal fun showMenu(showMenu: Pair<Pair<InteractiveElement, ElementState>, Boolean>) {
        val menuContainer = viewBinding?.menuContainer ?: return
        // No menu is ever shown when is_iq is true.
        if(resources.getBoolean(com.selbenex.pilotkit.R.bool.is_iq))
            return

        val (state, dragging) = showMenu
        val (marker, elementState) = state

        // Editable markers open the menu when selected; non-editable ones only when active during
        // a drag.
        if (elementState == ElementState.Selected && marker.isEditable)
            menuContainer.showOptions(state)
        else if (elementState == ElementState.Active && !marker.isEditable && dragging)
            menuContainer.showOptions(state)
    }

    private fun dismissMenu(previous: Pair<InteractiveElement, ElementState>, current: Pair<InteractiveElement, ElementState>) {
        val menuContainer = viewBinding?.menuContainer ?: return

        val markerChanged = current.first != previous.first
        val stillShowingMenuForMarker = menuContainer.isExpanded()
        // Switching to another element while the menu is open collapses it.
        val movedOutsideMenu = markerChanged && stillShowingMenuForMarker

        // For the same element, only these four transitions with an open menu collapse it.
        val movedOutside = !markerChanged && (
            // Now unselected
            previous.second == ElementState.Selected && current.second == ElementState.Normal && stillShowingMenuForMarker ||
            // Now in editing mode
            previous.second == ElementState.Selected && current.second == ElementState.Editing && stillShowingMenuForMarker ||
            // Editing finished
            previous.second == ElementState.Editing && current.second == ElementState.Normal && stillShowingMenuForMarker ||
            // Went from active back to selecting
            previous.second == ElementState.Active && current.second == ElementState.Selecting && stillShowingMenuForMarker)

        if (movedOutsideMenu || movedOutside)
            // Collapses toward the element the menu belonged to, not the new one.
            releaseMenu(previous.first)
    }

    /**
     * Adapts the menu's callbacks to the view model and coordinate conversions on the map view.
     */
    private class MarkerMenuImpl(
        private val mapViewModel: MapViewModel,
        private val mapView: MapView,
        private val isPilot: Boolean) : MarkerMenu {
        override fun editMarker(marker: InteractiveElement) {
            // The marker argument is unused; editing applies only when isPilot.
            if (isPilot) {
                mapViewModel.editMarker()
            }
        }

        override fun deleteMarker(marker: InteractiveElement) {
            mapViewModel.deleteMarker(marker)
        }

        /**
         * Converts a map-space point to screen coordinates.
         */
        override fun mapPointToTouchPoint(arcGisPoint: Point): DoubleXY {
            return mapView.locationToScreen(arcGisPoint)
        }

        /**
         * Screen-to-location conversion is delegated to the view model.
         */
        override fun touchPointToLocation(point: android.graphics.Point): Location {
            return mapViewModel.getLocation(point)
        }
    }
}
