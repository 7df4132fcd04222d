/*
 * Connects the Max4n camera pill bar views to Max4nPillbarViewModel. Clicks and press-and-hold
 * touches on the bound views are sent to the view model, and its LiveData streams update the same
 * views. The display mode decides which thermal controls are visible. The thermal overlay decides
 * which tool toggle is selected, whether the temperature readout shows and what the isotherm
 * toggle does next. Several click handlers read a view's selected state, so that state must stay
 * in step with the observers that set it.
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
import com.selbenex.ixteto20system.databinding.FragmentPillbarMax4nBinding
import com.selbenex.pilotkit.R as PilotkitR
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

internal class Max4nPillbarFragment : AbstractPillbarFragment(R.layout.fragment_pillbar_max4n) {

    /**
     * viewModels() scopes the view model to this fragment, so it is kept across view recreation
     * while the fragment lives.
     */
    private val viewModel: Max4nPillbarViewModel by viewModels()

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // One binding is created per view and passed to every helper instead of being stored in a
        // field.
        val binding = FragmentPillbarMax4nBinding.bind(view)

        binding.areaToggle.onClick { toggleAreaTool(binding) }
        binding.ffcButton.onClick { viewModel.setFlatFieldCorrection() }
        // Only opens or closes the mode group on screen and never calls the view model.
        binding.modeToggle.onClick { setModeVisible(binding, !binding.modeToggle.isSelected) }
        binding.nightToggle.onClick { viewModel.setDisplayMode(DisplayMode.Night) }
        binding.spotToggle.onClick { toggleSpotTool(binding) }
        binding.thermalToggle.onClick { viewModel.setDisplayMode(DisplayMode.Thermal) }
        // Asks for the opposite of the shown state, which the isTracking observer keeps current.
        binding.trackToggle.onClick { viewModel.setAutoTracking(!binding.trackToggle.isSelected) }
        binding.visualToggle.onClick { viewModel.setDisplayMode(DisplayMode.Visual) }
        binding.zoomButton.onClick { toggleZoom(binding) }
        binding.zoomInButton.setOnTouchListener { _, motionEvent ->
            startZoom(ZoomCommand.In(), motionEvent)
            // Returning false leaves the event unconsumed, so the button still runs its own touch
            // handling, such as pressed feedback.
            false
        }
        binding.zoomOutButton.setOnTouchListener { _, motionEvent ->
            startZoom(ZoomCommand.Out, motionEvent)
            false
        }
        binding.zoomResetButton.onClick { viewModel.resetZoom() }

        viewModel.displayMode.observe(viewLifecycleOwner) { setModeButtons(binding, it) }
        viewModel.isIsothermEnabled.observe(viewLifecycleOwner) { binding.isothermToggle.isSelected = it }
        viewModel.isTracking.observe(viewLifecycleOwner) { binding.trackToggle.isSelected = it }
        // Each emission is destructured into the reading and the unit system it should be shown
        // in.
        viewModel.temperatures.observe(viewLifecycleOwner) { (temperatures, unit) ->
            setTemperatureText(binding, temperatures, unit)
        }
        viewModel.thermalOverlay.observe(viewLifecycleOwner) { setThermalButtons(binding, it) }
        viewModel.zoomFactor.observe(viewLifecycleOwner) { setZoomText(binding, it) }
    }

    /**
     * Area, FFC, isotherm and spot controls are shown only in Thermal mode. Switching to Night,
     * for example, hides all four and selects only nightToggle.
     */
    private fun setModeButtons(binding: FragmentPillbarMax4nBinding, mode: DisplayMode) {
        binding.areaToggle.isVisible = mode == DisplayMode.Thermal
        binding.ffcButton.isVisible = mode == DisplayMode.Thermal
        binding.isothermToggle.isVisible = mode == DisplayMode.Thermal
        // The mode toggle's start icon shows the current mode even while the mode group is closed.
        binding.modeToggle.setStartDrawable(mode.drawableId)
        binding.nightToggle.isSelected = mode == DisplayMode.Night
        binding.spotToggle.isVisible = mode == DisplayMode.Thermal
        binding.thermalToggle.isSelected = mode == DisplayMode.Thermal
        binding.visualToggle.isSelected = mode == DisplayMode.Visual
    }

    private fun setModeVisible(binding: FragmentPillbarMax4nBinding, visible: Boolean) {
        binding.modeGroup.isVisible = visible
        binding.modeToggle.isSelected = visible
    }

    private fun setTemperatureText(
        binding: FragmentPillbarMax4nBinding,
        result: Either<AreaAggregate, Float>,
        unitSystem: UnitSystem
    ) {
        // Left holds an area aggregate, shown as a red max label with its high value followed by a
        // blue min label with its low value. Right holds a single spot reading. Each value is a
        // Celsius figure that celsiusToString renders in the given unit system.
        when (result) {
            is Either.Left -> {
                binding.temperatureText.text = buildSpannedString {
                    color(getColor(PilotkitR.color.red_100)) { append(getText(PilotkitR.string.thermal_area_tool_max)) }
                    append(result.left.high.celsiusToString(resources, unitSystem))

                    color(getColor(PilotkitR.color.blue)) { append(getText(PilotkitR.string.thermal_area_tool_min)) }
                    append(result.left.low.celsiusToString(resources, unitSystem))
                }
            }
            is Either.Right -> {
                binding.temperatureText.text = result.right.celsiusToString(resources, unitSystem)
            }
        }
    }

    private fun setThermalButtons(binding: FragmentPillbarMax4nBinding, overlay: ThermalOverlay) {
        val isTemperatureTool = overlay == ThermalOverlay.AreaTool || overlay == ThermalOverlay.SpotTool

        binding.areaToggle.isSelected = overlay == ThermalOverlay.AreaTool
        binding.spotToggle.isSelected = overlay == ThermalOverlay.SpotTool
        binding.temperatureText.isVisible = isTemperatureTool

        // Any active overlay closes the mode group, so picking a tool also dismisses the mode
        // choices.
        if (overlay != ThermalOverlay.None) {
            setModeVisible(binding, false)
        }

        // The click listener is replaced on every overlay change. A click turns the isotherm off
        // while it is the active overlay and turns it on otherwise.
        if (overlay == ThermalOverlay.Isotherm) {
            binding.isothermToggle.onClick { viewModel.setThermalOverlay(ThermalOverlay.None) }
        } else {
            binding.isothermToggle.onClick { viewModel.setThermalOverlay(ThermalOverlay.Isotherm) }
        }

        // The area toggle's background shape depends on whether a temperature tool is active.
        if (isTemperatureTool) {
            binding.areaToggle.setBackgroundResource(PilotkitR.drawable.bg_toggle)
        } else {
            binding.areaToggle.setBackgroundResource(PilotkitR.drawable.bg_toggle_corner_start)
        }
    }

    private fun setZoomText(binding: FragmentPillbarMax4nBinding, factor: Float) {
        binding.zoomButton.text = getString(PilotkitR.string.zoom_times, factor.toString(1, 2))
        // The zoom button and the zoom text are given identical text.
        binding.zoomText.text = getString(PilotkitR.string.zoom_times, factor.toString(1, 2))
    }

    private fun toggleAreaTool(binding: FragmentPillbarMax4nBinding) {
        // A selected toggle means the tool is active, so a click clears the overlay. Otherwise it
        // sets AreaTool, which replaces any other overlay, spot included.
        val overlay = if (binding.areaToggle.isSelected) ThermalOverlay.None else ThermalOverlay.AreaTool
        viewModel.setThermalOverlay(overlay)
    }

    private fun toggleSpotTool(binding: FragmentPillbarMax4nBinding) {
        val overlay = if (binding.spotToggle.isSelected) ThermalOverlay.None else ThermalOverlay.SpotTool
        viewModel.setThermalOverlay(overlay)
    }

    private fun toggleZoom(binding: FragmentPillbarMax4nBinding) {
        // Visibility of the zoom group is local view state and is never sent to the view model.
        binding.zoomButton.isSelected = !binding.zoomButton.isSelected
        binding.zoomGroup.isVisible = binding.zoomButton.isSelected
    }

    private fun startZoom(command: ZoomCommand, event: MotionEvent) {
        // DOWN starts continuous zoom and UP or CANCEL stops it. Other actions, such as MOVE, are
        // ignored, so zooming goes on until the finger lifts or the gesture is cancelled.
        when (event.actionMasked) {
            MotionEvent.ACTION_DOWN -> viewModel.startZoom(command)
            MotionEvent.ACTION_CANCEL -> viewModel.stopZoom()
            MotionEvent.ACTION_UP -> viewModel.stopZoom()
        }
    }
}
