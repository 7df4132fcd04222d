/*
 * Drives a camera control bar that switches between a thermal view and a zoom view. Taps and
 * press-and-hold touches are forwarded to Max4tPillbarViewModel, and the LiveData values it
 * exposes redraw button selection, visibility and text. The view model holds display mode,
 * overlay, tracking and zoom factor, while the toggles read their isSelected state, set by those
 * observers, to choose the next command. Whether the mode group and zoom group are open lives only
 * in the views and is never sent to the view model.
 */
package com.selbenex.ixteto20system.ui.sensor.max

import android.os.Bundle
import android.view.MotionEvent
import android.view.View
import androidx.core.text.buildSpannedString
import androidx.core.text.color
import androidx.core.view.isVisible
import androidx.fragment.app.viewModels
import com.selbenex.ixteto20system.R
import com.selbenex.ixteto20system.databinding.FragmentPillbarMax4tBinding
import com.selbenex.pilotkit.common.Either
import com.selbenex.pilotkit.common.extension.getColor
import com.selbenex.pilotkit.common.extension.drawableId
import com.selbenex.pilotkit.common.extension.onClick
import com.selbenex.pilotkit.common.extension.setStartDrawable
import com.selbenex.pilotkit.model.sensor.camera.DisplayMode
import com.selbenex.pilotkit.model.sensor.camera.ThermalOverlay
import com.selbenex.pilotkit.model.sensor.camera.ZoomCommand
import com.selbenex.pilotkit.model.storage.UnitSystem
import com.selbenex.pilotkit.model.storage.celsiusToString
import com.selbenex.pilotkit.model.toString
import com.selbenex.pilotkit.model.ui.AreaAggregate
import com.selbenex.pilotkit.ui.sensor.AbstractPillbarFragment
import com.selbenex.pilotkit.R as PilotkitR

class Max4tPillbarFragment :
    AbstractPillbarFragment(R.layout.fragment_pillbar_max4t) {

    /**
     * The viewModels delegate scopes this view model to the fragment, so it outlives configuration
     * changes but is not shared with other screens.
     */
    private val viewModel by viewModels<Max4tPillbarViewModel>()

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val binding = FragmentPillbarMax4tBinding.bind(view)

        // The area and spot toggles decide on from their isSelected state, which the overlay
        // observer sets; before the first emission a tap sees them unselected and turns the tool
        // on.
        binding.areaToggle.onClick { toggleAreaTool(binding) }
        binding.ffcButton.onClick(viewModel::setFlatFieldCorrection)
        // Opens the mode group when it is closed and closes it when it is open, because
        // setModeVisible keeps modeToggle's selection equal to the group's visibility.
        binding.modeToggle.onClick { setModeVisible(binding, isVisible = !binding.modeToggle.isSelected) }
        binding.spotToggle.onClick { toggleSpotTool(binding) }
        binding.thermalToggle.onClick { viewModel.setDisplayMode(DisplayMode.Thermal) }
        binding.trackToggle.onClick { viewModel.setAutoTracking(!binding.trackToggle.isSelected) }
        binding.zoomButton.onClick { toggleZoom(binding) }
        // Returning false leaves the touch unconsumed, so the button still runs its normal
        // pressed-state and click handling alongside the zoom start and stop.
        binding.zoomInButton.setOnTouchListener { _, motionEvent ->
            startZoom(ZoomCommand.In(), motionEvent)
            false
        }
        binding.zoomOutButton.setOnTouchListener { _, motionEvent ->
            startZoom(ZoomCommand.Out, motionEvent)
            false
        }
        binding.zoomResetButton.onClick(viewModel::resetZoom)
        binding.zoomToggle.onClick { viewModel.setDisplayMode(DisplayMode.Zoom) }

        // Observers are bound to viewLifecycleOwner, so they stop when the view is destroyed even
        // if the fragment instance lives on.
        viewModel.displayMode.observe(viewLifecycleOwner) {
            setModeButtons(binding, it)
        }
        viewModel.isIsothermEnabled.observe(viewLifecycleOwner) {
            binding.isothermToggle.isSelected = it
        }
        viewModel.isThermalEnabled.observe(viewLifecycleOwner) {
            binding.thermalToggle.isEnabled = it
        }
        viewModel.isTracking.observe(viewLifecycleOwner) {
            binding.trackToggle.isSelected = it
        }
        // Each emission is a pair: the reading and the unit system it must be formatted in.
        viewModel.temperatures.observe(viewLifecycleOwner) { (either, unitSystem) ->
            setTemperatureText(binding, either, unitSystem)
        }
        viewModel.thermalOverlay.observe(viewLifecycleOwner) {
            setThermalButtons(binding, it)
        }
        viewModel.zoomFactor.observe(viewLifecycleOwner) {
            setZoomText(binding, it)
        }
    }

    /**
     * Area, FFC, isotherm and spot controls appear only in thermal mode, and the two mode toggles
     * behave like radio buttons; for example Zoom selects zoomToggle, deselects thermalToggle and
     * hides those four controls.
     */
    private fun setModeButtons(binding: FragmentPillbarMax4tBinding, displayMode: DisplayMode) {
        binding.areaToggle.isVisible = displayMode == DisplayMode.Thermal
        binding.ffcButton.isVisible = displayMode == DisplayMode.Thermal
        binding.isothermToggle.isVisible = displayMode == DisplayMode.Thermal
        binding.modeToggle.setStartDrawable(displayMode.drawableId)
        binding.spotToggle.isVisible = displayMode == DisplayMode.Thermal
        binding.thermalToggle.isSelected = displayMode == DisplayMode.Thermal
        binding.zoomToggle.isSelected = displayMode == DisplayMode.Zoom
    }

    private fun setModeVisible(binding: FragmentPillbarMax4tBinding, isVisible: Boolean) {
        binding.modeGroup.isVisible = isVisible
        binding.modeToggle.isSelected = isVisible
    }

    /**
     * Left carries an area aggregate, shown as a red max label with its high value followed by a
     * blue min label with its low value; Right is a single spot temperature shown as plain text.
     */
    private fun setTemperatureText(
        binding: FragmentPillbarMax4tBinding, either: Either<AreaAggregate, Float>, unitSystem: UnitSystem
    ) {
        when(either) {
            is Either.Left -> {
                binding.temperatureText.text = buildSpannedString {
                    color(getColor(PilotkitR.color.red_100)) { append(getText(PilotkitR.string.thermal_area_tool_max)) }
                    append(either.left.high.celsiusToString(resources, unitSystem))

                    color(getColor(PilotkitR.color.blue)) { append(getText(PilotkitR.string.thermal_area_tool_min)) }
                    append(either.left.low.celsiusToString(resources, unitSystem))
                }
            }
            is Either.Right -> binding.temperatureText.text = either.right.celsiusToString(resources, unitSystem)
        }
    }

    /**
     * The overlay observer re-runs this on every change, so the selection, text visibility and
     * isotherm handler always follow the latest overlay.
     */
    private fun setThermalButtons(binding: FragmentPillbarMax4tBinding, thermalOverlay: ThermalOverlay) {
        val areaOrSpotSelected = thermalOverlay == ThermalOverlay.AreaTool || thermalOverlay == ThermalOverlay.SpotTool

        binding.areaToggle.isSelected = thermalOverlay == ThermalOverlay.AreaTool
        binding.spotToggle.isSelected = thermalOverlay == ThermalOverlay.SpotTool
        binding.temperatureText.isVisible = areaOrSpotSelected

        // Choosing any overlay other than None collapses the mode picker.
        if (thermalOverlay != ThermalOverlay.None) {
            setModeVisible(binding, false)
        }

        // The isotherm button toggles the overlay off when it is already active
        if (thermalOverlay == ThermalOverlay.Isotherm) {
            binding.isothermToggle.onClick { viewModel.setThermalOverlay(ThermalOverlay.None) }
        } else {
            binding.isothermToggle.onClick { viewModel.setThermalOverlay(ThermalOverlay.Isotherm) }
        }

        if (areaOrSpotSelected) {
            binding.areaToggle.setBackgroundResource(PilotkitR.drawable.bg_toggle)
        } else {
            binding.areaToggle.setBackgroundResource(PilotkitR.drawable.bg_toggle_corner_start)
        }
    }

    private fun setZoomText(binding: FragmentPillbarMax4tBinding, zoomFactor: Float) {
        // The button and the text inside the zoom group show the same formatted factor.
        binding.zoomButton.text = getString(PilotkitR.string.zoom_times, zoomFactor.toString(1, 2))
        binding.zoomText.text = getString(PilotkitR.string.zoom_times, zoomFactor.toString(1, 2))
    }

    /**
     * A selected toggle turns the overlay off, otherwise it sets AreaTool; since one overlay value
     * is held at a time, this replaces an active spot tool or isotherm.
     */
    private fun toggleAreaTool(binding: FragmentPillbarMax4tBinding) {
        viewModel.setThermalOverlay(
            if (binding.areaToggle.isSelected) {
                ThermalOverlay.None
            } else {
                ThermalOverlay.AreaTool
            }
        )
    }

    private fun toggleSpotTool(binding: FragmentPillbarMax4tBinding) {
        viewModel.setThermalOverlay(
            if (binding.spotToggle.isSelected) {
                ThermalOverlay.None
            } else {
                ThermalOverlay.SpotTool
            }
        )
    }

    /**
     * Flips the zoom button's selection, then matches the zoom group's visibility to it; nothing
     * is sent to the view model.
     */
    private fun toggleZoom(binding: FragmentPillbarMax4tBinding) {
        binding.zoomButton.isSelected = !binding.zoomButton.isSelected
        binding.zoomGroup.isVisible = binding.zoomButton.isSelected
    }

    /**
     * Implements press-and-hold zoom: ACTION_DOWN starts a continuous zoom and ACTION_UP or
     * ACTION_CANCEL stops it. Other actions such as ACTION_MOVE are ignored, so zooming goes on
     * while the finger stays down. CANCEL matters when a parent takes over the gesture, since
     * otherwise stopZoom would never be called.
     */
    private fun startZoom(command: ZoomCommand, motionEvent: MotionEvent) {
        when (motionEvent.actionMasked) {
            MotionEvent.ACTION_DOWN -> viewModel.startZoom(command)
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> viewModel.stopZoom()
        }
    }
}
