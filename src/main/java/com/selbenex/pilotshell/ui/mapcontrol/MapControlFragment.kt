/*
 * Connects the map control buttons, a basemap list and a Compose search dialog to
 * MapControlViewModel, turning taps and holds into view-model calls. Four LiveData observers push
 * the basemap list, action-panel visibility, basemap-panel visibility and MapState back into the
 * bound views through private binding extensions. The user's drone-lock choice is held only in
 * this fragment. It is sent again to the view model on every MapState update, together with
 * whether the map is secondary.
 */
package com.selbenex.pilotshell.ui.mapcontrol

import android.os.Bundle
import android.view.View
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.platform.ViewCompositionStrategy
import androidx.core.view.isGone
import androidx.core.view.isVisible
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.recyclerview.widget.DividerItemDecoration
import com.selbenex.pilotkit.common.extension.onClick
import com.selbenex.pilotkit.common.extension.onHold
import com.selbenex.pilotkit.common.extension.setLeftPadding
import com.selbenex.pilotkit.model.ui.LandscapeScreen
import com.selbenex.pilotkit.service.map.MapLayerUiFocus
import com.selbenex.pilotkit.ui.compose.DsTheme
import com.selbenex.pilotshell.R
import com.selbenex.pilotshell.databinding.FragmentMapControlBinding
import com.selbenex.pilotshell.model.map.MapState
import com.selbenex.pilotshell.ui.map.MapBasemapAdapter

internal class MapControlFragment : Fragment(R.layout.fragment_map_control), LandscapeScreen {

    private val viewModel: MapControlViewModel by viewModels()

    /**
     * Flipped only by toggleDroneLock. setMapState reads it, so each new MapState keeps the user's
     * lock choice. It is a plain field and is not written to savedInstanceState.
     */
    private var isMapLockedByUser = false

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        val basemapAdapter = MapBasemapAdapter(viewModel.imageLoader) { basemap ->
            viewModel.setSelectedBasemap(basemap)
        }
        val mapLayerDecoration = DividerItemDecoration(context, DividerItemDecoration.VERTICAL)
        val binding = FragmentMapControlBinding.bind(view).apply {
            // Sends the opposite of the current selection. actionToggle.isSelected changes only
            // when isActionVisible emits and setActionVisible runs.
            actionToggle.onClick { viewModel.toggleActions(!actionToggle.isSelected) }
            centerPilotButton.onClick(viewModel::centerPilot)
            clearFlightButton.onClick(viewModel::clearFlightPath)
            droneLockButton.onClick(::toggleDroneLock)

            basemapList.adapter = basemapAdapter
            basemapList.addItemDecoration(mapLayerDecoration)
            basemapToggle.onClick { viewModel.toggleBasemaps(!basemapToggle.isSelected) }
            layerButton.onClick(viewModel::toggleLayers)
            // Zoom in passes 0.5 and zoom out passes 2.0, the reciprocal. Both are sent repeatedly
            // through onHold rather than once per click.
            zoomInButton.onHold { viewModel.zoomMapBy(multiplier = 0.5) }
            zoomOutButton.onHold { viewModel.zoomMapBy(multiplier = 2.0) }

            searchButton.onClick { viewModel.setMapSearchDialogVisible(isVisible = true) }
            composeView.apply {
                setViewCompositionStrategy(
                    strategy = ViewCompositionStrategy.DisposeOnViewTreeLifecycleDestroyed
                )
                setContent {
                    // collectAsState recomposes this content whenever the flag changes, so the
                    // dialog appears or disappears without any fragment code.
                    val isVisible by viewModel.showMapSearchDialog.collectAsState()
                    if (isVisible) {
                        DsTheme {
                            MapSearchDialog(
                                mapSearchQuery = viewModel.mapSearchQuery.value,
                                inProgress = viewModel.mapSearchInProgress.collectAsState().value,
                                onMapSearchQueryChanged = remember {
                                    { newQuery -> viewModel.mapSearchQuery.value = newQuery }
                                },
                                onDismissRequest = remember {
                                    { viewModel.setMapSearchDialogVisible(isVisible = false) }
                                },
                                onSearchClicked = remember {
                                    { query -> viewModel.performMapSearch(query) }
                                },
                                errorMessage = viewModel.mapSearchError.collectAsState().value
                            )
                        }
                    }
                }
            }
        }
        // All four observers use viewLifecycleOwner, so they stop when the view is destroyed and
        // are added again if the view is recreated.
        viewModel.basemaps.observe(viewLifecycleOwner) { basemaps ->
            basemapAdapter.submitList(basemaps)
        }
        viewModel.isActionVisible.observe(viewLifecycleOwner) { visible ->
            binding.setActionVisible(visible)
        }
        viewModel.isBasemapVisible.observe(viewLifecycleOwner) { visible ->
            binding.setBasemapVisible(visible)
        }
        viewModel.mapState.observe(viewLifecycleOwner) { state ->
            binding.setMapState(state)
        }
    }

    private fun FragmentMapControlBinding.setActionVisible(visible: Boolean) {
        actionGroup.isVisible = visible
        actionToggle.isSelected = visible
    }

    /**
     * Visible means a different toggle background and 10dp of left padding on every button. Hidden
     * gives 0dp, so all rows stay aligned with the basemap panel.
     */
    private fun FragmentMapControlBinding.setBasemapVisible(visible: Boolean) {
        actionToggle.apply {
            setBackgroundResource(
                if (visible) com.selbenex.pilotkit.R.drawable.bg_toggle else R.drawable.bg_action_corner_top_start
            )
            setLeftPadding(dp = if (visible) 10F else 0F)
        }
        centerPilotButton.setLeftPadding(dp = if (visible) 10F else 0F)
        droneLockButton.setLeftPadding(dp = if (visible) 10F else 0F)

        basemapGroup.isVisible = visible
        basemapToggle.apply {
            isSelected = visible
            setLeftPadding(dp = if (visible) 10F else 0F)
        }
        layerButton.setLeftPadding(dp = if (visible) 10F else 0F)
        zoomInButton.setLeftPadding(dp = if (visible) 10F else 0F)
        zoomOutButton.setLeftPadding(dp = if (visible) 10F else 0F)
    }

    private fun FragmentMapControlBinding.setMapState(state: MapState) {
        // True when the map is neither primary nor secondary. For example, with both flags false
        // the toggles and lock button are hidden rather than just disabled.
        val isNotActual = !(state.isPrimary || state.isSecondary)
        actionToggle.isGone = isNotActual
        basemapToggle.apply {
            // Needs a connection and no download. Connected while focus is downloading gives a
            // disabled toggle.
            isEnabled = state.isConnected && !state.focus.isDownloading
            isGone = isNotActual
        }
        // Centering on the pilot is disabled while the map is locked to the drone.
        centerPilotButton.isEnabled = !(state.focus.isDownloading || state.isLocked)
        droneLockButton.apply {
            // On the secondary map the lock is always forced below, so the user cannot toggle it
            // there.
            isEnabled = !state.isSecondary && !state.focus.isDownloading
            isGone = isNotActual
            isSelected = state.isLocked
        }
        layerButton.apply {
            isEnabled = !state.focus.isDownloading
            isGone = isNotActual
        }
        // Zoom is blocked only for the DownloadTiles focus, not for every downloading state.
        zoomInButton.isEnabled = state.focus != MapLayerUiFocus.DownloadTiles
        zoomOutButton.isEnabled = state.focus != MapLayerUiFocus.DownloadTiles

        // Runs on every MapState emission. For example, no user lock on a secondary map gives
        // isLocked true and lockedByMinimap true.
        viewModel.lockMapToDrone(
            isLocked = isMapLockedByUser || state.isSecondary, // Always lock map to drone on secondary map
            lockedByMinimap = state.isSecondary
        )
        // Only when the is_sw720dp boolean resource is true does the center pilot button follow
        // isNotActual; otherwise its visibility is left as it is.
        if (resources.getBoolean(com.selbenex.pilotkit.R.bool.is_sw720dp)) {
            centerPilotButton.isGone = isNotActual // Hide center pilot button when map is neither primary nor secondary
        }
    }

    /**
     * This call omits lockedByMinimap, so that argument takes its default from lockMapToDrone.
     */
    private fun toggleDroneLock() {
        isMapLockedByUser = !isMapLockedByUser
        viewModel.lockMapToDrone(isLocked = isMapLockedByUser)
    }
}
