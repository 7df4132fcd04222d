/*
 * Drives the main landscape screen: it binds the layout, sends button clicks and layout geometry
 * to MainViewModel, and reacts to the view model's LiveData by navigating, toggling views,
 * rewriting ConstraintLayout constraints and swapping child fragments. Every observer is tied to
 * viewLifecycleOwner, so updates stop when the view is destroyed. Each layout change clones the
 * root's current constraints into one shared ConstraintSet, edits them and applies them back, so
 * changes made by earlier calls carry over. Control, system and telemetry fragments are swapped
 * with commitNow only while state is not saved; the layer manager uses an asynchronous commit.
 */
package com.selbenex.pilotshell.ui.main

import android.annotation.SuppressLint
import android.graphics.Rect
import android.os.Bundle
import android.view.View
import androidx.constraintlayout.widget.ConstraintSet
import androidx.core.view.isGone
import androidx.core.view.isVisible
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.navigation.fragment.findNavController
import com.selbenex.pilotkit.common.Optional
import com.selbenex.pilotkit.common.extension.onClick
import com.selbenex.pilotkit.model.AppBroadcastAction
import com.selbenex.pilotkit.model.SystemState
import com.selbenex.pilotkit.model.ViewSource
import com.selbenex.pilotkit.model.ViewSourceConfig
import com.selbenex.pilotkit.model.sensor.control.type.Control
import com.selbenex.pilotkit.model.storage.TelemetryType
import com.selbenex.pilotkit.model.ui.LandscapeScreen
import com.selbenex.pilotshell.R
import com.selbenex.pilotshell.common.extension.match
import com.selbenex.pilotshell.databinding.FragmentMainBinding
import com.selbenex.pilotshell.ui.map.manager.LayerManagerContainerFragment
import com.selbenex.pilotshell.ui.telemetry.CondensedTelemetryFragment
import com.selbenex.pilotshell.ui.telemetry.TelemetryFragment

class MainFragment : Fragment(R.layout.fragment_main), LandscapeScreen {

    private val viewModel: MainViewModel by viewModels()

    /**
     * Shared by setMapFragment, setSecondaryRatio and setTelemetry. Each of them clones the root
     * first, so nothing in it carries over between calls except through the applied layout.
     */
    private val constraintSet = ConstraintSet()
    /**
     * Control whose action fragment was last installed, or null after the container was emptied.
     * setSensorControls compares against it, so repeated emissions of the same control do not
     * recreate the fragment.
     */
    private var lastControl: Control? = null

    override fun onViewCreated(
        view: View,
        savedInstanceState: Bundle?
    ) {
        val binding = FragmentMainBinding.bind(view)

        binding.maximizeButton.onClick { viewModel.setMaximized(true) }
        binding.minimizeButton.onClick { viewModel.setMaximized(false) }

        // Hands the indicator space view to the view model.
        viewModel.setIndicatorRect(binding.indicatorSpace)
        // Report the on-screen area of the feed space, or none when it is not visible
        binding.visibleFeedSpaceOuter.addOnLayoutChangeListener { view, _, _, _, _, _, _, _, _ ->
            val rect = Rect()
            // getGlobalVisibleRect returns false when no part of the view is on screen. The view
            // model then receives an empty Optional instead of a stale rectangle.
            val visibleGlobalRect = if (view.getGlobalVisibleRect(rect)) {
                rect
            } else {
                null
            }
            viewModel.updateVisibleGlobalSpace(
                Optional(visibleGlobalRect)
            )
        }

        viewModel.appBroadcastToUi.observe(
            viewLifecycleOwner,
            ::setAppBroadcast
        )
        viewModel.isCommandPanelFocused.observe(
            viewLifecycleOwner
        ) {
            binding.commandPanelContainer.isVisible = it
        }
        viewModel.isDockMode.observe(
            viewLifecycleOwner,
            ::setDockMode
        )
        viewModel.isGoNowVisible.observe(
            viewLifecycleOwner
        ) {
            binding.goNowContainer.isVisible = it
        }
        viewModel.isLayerManagerVisible.observe(
            viewLifecycleOwner
        ) {
            setLayerManager(binding, it)
        }
        viewModel.isLoggedOut.observe(
            viewLifecycleOwner,
            ::setLogout
        )
        viewModel.secondaryAspectRatio.observe(
            viewLifecycleOwner
        ) {
            setSecondaryRatio(binding, it)
        }
        viewModel.systemState.observe(
            viewLifecycleOwner,
            ::setSystemOverlay
        )
        viewModel.telemetryPair.observe(
            viewLifecycleOwner
        ) {
            // first is the enabled flag, second the telemetry type.
            setTelemetry(binding, it.first, it.second)
        }
        viewModel.viewSources.observe(
            viewLifecycleOwner
        ) {
            // The pair arrives as (tvMode, config), so the order is swapped for setViewSources.
            setViewSources(binding, it.second, it.first)
        }
    }

    fun setAppBroadcast(action: AppBroadcastAction) {
        // Any other broadcast action is ignored here.
        if (action == AppBroadcastAction.LEAVE_MISSION) {
            findNavController().navigate(R.id.main_to_mission)
        }
    }

    fun setDockMode(enabled: Boolean) {
        val navController = findNavController()
        // Navigates only from the main destination. Repeat emissions after leaving do nothing, and
        // navigate is never asked for an action missing from another destination. A false value
        // never navigates back.
        if (navController.currentDestination?.id == R.id.main && enabled) {
            navController.navigate(R.id.main_to_dock)
        }
    }

    fun setLogout(logout: Boolean) {
        val navController = findNavController()
        if (navController.currentDestination?.id == R.id.main && logout) {
            navController.navigate(R.id.main_to_auth)
        }
    }

    @SuppressLint("CommitTransaction")
    private fun setSensorControls(sources: ViewSourceConfig) {
        // Example: primary is Map and secondary is Video with control C. On an sw720dp screen C is
        // installed; on smaller screens control stays null and the container is emptied.
        var control = (sources.primary as? ViewSource.Video)?.sensor?.control
        val secondaryControl = (sources.secondary as? ViewSource.Video)?.sensor?.control
        if (resources.getBoolean(com.selbenex.pilotkit.R.bool.is_sw720dp) && control == null) {
            control = secondaryControl
        }
        // commitNow throws once state is saved. lastControl is updated only when a transaction
        // runs, so a change skipped here is applied on a later emission.
        if (lastControl != control && !isStateSaved()) {
            lastControl = control
            val fragment = control?.actionFragment
            if (fragment != null) {
                childFragmentManager.beginTransaction()
                    .replace(R.id.controlContainer, fragment)
                    .commitNow()
            } else {
                // Remove previous
                childFragmentManager.findFragmentById(R.id.controlContainer)?.let {
                    childFragmentManager.beginTransaction()
                        .remove(it)
                        .commitNow()
                }
            }
        }
    }

    @SuppressLint("CommitTransaction")
    fun setSystemOverlay(state: SystemState) {
        if (!isStateSaved()) {
            // Only a Connected state yields an overlay; every other state removes the current one.
            // No last-value check is made, so each emission replaces the overlay with a newly
            // created fragment.
            val overlay = (state as? SystemState.Connected)?.system?.createOverlayFragment()
            if (overlay != null) {
                childFragmentManager.beginTransaction()
                    .replace(R.id.systemContainer, overlay)
                    .commitNow()
            } else {
                // Remove previous
                childFragmentManager.findFragmentById(R.id.systemContainer)?.let {
                    childFragmentManager.beginTransaction()
                        .remove(it)
                        .commitNow()
                }
            }
        }
    }

    private fun setLayerManager(binding: FragmentMainBinding, visible: Boolean) {
        binding.layerManagerContainer.isVisible = visible
        if (visible) {
            // The fragment is looked up by tag. If it is absent, it is created, added with the tag
            // and shown. If it is hidden, it is shown. If it is already showing, nothing happens.
            // Hiding only toggles the container view, so the fragment and its state are kept.
            childFragmentManager.findFragmentByTag(LayerManagerContainerFragment.TAG)
                .let {
                    if (it == null || it.isHidden) {
                        childFragmentManager.beginTransaction().apply {
                            setReorderingAllowed(true)
                            val fragment =
                                it ?: LayerManagerContainerFragment().also {
                                    add(R.id.layerManagerContainer, it, LayerManagerContainerFragment.TAG)
                                }
                            show(fragment)
                            commit()
                        }
                    }
                }
        }
    }

    private fun setMapFragment(binding: FragmentMainBinding, config: ViewSourceConfig) {
        // The map container's bottom ends at secondarySpace when the secondary slot shows the map,
        // otherwise at the parent; the match extension applies this.
        val bottomView = if (config.secondary is ViewSource.Map) {
            R.id.secondarySpace
        } else {
            ConstraintSet.PARENT_ID
        }
        constraintSet.apply {
            clone(binding.root)
            match(R.id.mapContainer, bottomView)
            applyTo(binding.root)
        }
    }

    private fun setSecondaryRatio(binding: FragmentMainBinding, ratio: String) {
        constraintSet.apply {
            clone(binding.root)
            // ratio is a ConstraintLayout dimension-ratio string such as "16:9".
            setDimensionRatio(R.id.secondarySpace, ratio)
            applyTo(binding.root)
        }
    }

    private fun setTelemetry(
        binding: FragmentMainBinding,
        enabled: Boolean,
        type: TelemetryType
    ) {
        // Condensed pins the bottom edges below to the parent's bottom. Standard pins them to the
        // top of telemetryContainer, so they sit above the telemetry panel.
        val (topView, topViewSide) = when (type) {
            TelemetryType.Condensed -> ConstraintSet.PARENT_ID to ConstraintSet.BOTTOM
            TelemetryType.Standard -> R.id.telemetryContainer to ConstraintSet.TOP
        }
        constraintSet.apply {
            clone(binding.root)
            connect(R.id.goNowContainer, ConstraintSet.BOTTOM, topView, topViewSide)
            connect(R.id.indicatorSpace, ConstraintSet.BOTTOM, topView, topViewSide)
            connect(R.id.visibleFeedSpaceOuter, ConstraintSet.BOTTOM, topView, topViewSide)
            // In condensed mode telemetryContainer joins the left panel in the ids referenced by
            // visibleFeedSpaceLeft.
            val referenceIds = intArrayOf(R.id.leftPanelContainer)
                .let { ids ->
                    if (type == TelemetryType.Condensed) {
                        ids + R.id.telemetryContainer
                    } else {
                        ids
                    }
                }
            setReferencedIds(R.id.visibleFeedSpaceLeft, *referenceIds)
            // Condensed telemetry loses its end constraint; standard telemetry stretches up to the
            // start of minimizeButton.
            if (type == TelemetryType.Condensed) {
                clear(R.id.telemetryContainer, ConstraintSet.END)
            } else {
                connect(
                    R.id.telemetryContainer,
                    ConstraintSet.END,
                    R.id.minimizeButton,
                    ConstraintSet.START
                )
            }
            applyTo(binding.root)
        }
        // The layout is always applied, but the fragment swap is skipped once state is saved. A
        // new fragment is created on each call, so the telemetry fragment is replaced even when
        // the type did not change.
        if (!isStateSaved()) {
            val fragment = if (enabled) {
                if (type == TelemetryType.Standard) {
                    TelemetryFragment()
                } else {
                    CondensedTelemetryFragment()
                }
            } else {
                null
            }
            if (fragment != null) {
                childFragmentManager.beginTransaction()
                    .replace(R.id.telemetryContainer, fragment)
                    .commitNow()
            } else {
                // Remove previous
                childFragmentManager.findFragmentById(R.id.telemetryContainer)?.let {
                    childFragmentManager.beginTransaction()
                        .remove(it)
                        .commitNow()
                }
            }
        }
    }

    private fun setViewSources(
        binding: FragmentMainBinding,
        sources: ViewSourceConfig,
        tvMode: Boolean
    ) {
        // The map stays visible unless it is listed among the inactive sources.
        binding.mapContainer.isVisible = ViewSource.Map !in sources.inactive
        // On sw720dp screens map controls show whenever the map is active in any slot; on smaller
        // screens they show only when the map is primary.
        binding.mapControlContainer.isVisible = if (resources.getBoolean(com.selbenex.pilotkit.R.bool.is_sw720dp)) {
            sources.isActive(ViewSource.Map)
        } else {
            sources.primary == ViewSource.Map
        }
        // With a Headless secondary both buttons are hidden. Otherwise exactly one shows: maximize
        // outside tvMode, minimize in tvMode.
        binding.maximizeButton.isGone = (sources.secondary is ViewSource.Headless) || tvMode
        binding.minimizeButton.isGone = (sources.secondary is ViewSource.Headless) || !tvMode
        // The secondary container shows only for a Video secondary in tvMode.
        binding.secondaryContainer.isVisible = (sources.secondary is ViewSource.Video) && tvMode
        binding.secondarySpace.isGone = (sources.secondary is ViewSource.Headless) || !tvMode
        binding.secondaryText.isGone = (sources.secondary is ViewSource.Headless) || !tvMode
        // The layout is updated before the sensor control fragment is swapped.
        setMapFragment(binding, sources)
        setSensorControls(sources)
        when (val secondary = sources.secondary) {
            is ViewSource.Map -> {
                // A Map secondary also clears the right focus in the view model.
                viewModel.clearRightFocus()
                binding.secondaryText.text = getText(R.string.viewsource_map)
            }
            is ViewSource.Video -> {
                // The label is the sensor's display name, resolved with the context. Other
                // secondary kinds leave the text unchanged.
                binding.secondaryText.text = secondary.sensor.displayName.getText(
                    requireContext()
                )
            }
            else -> {}
        }
    }
}
