/*
 * Builds the camera pill bar for this sensor. Each tap sends a command to M4tPillbarViewModel, and
 * the view model's LiveData values come back through the private setters to redraw which buttons
 * are selected, visible or enabled, and what the labels say. The mode group and the zoom group are
 * opened and closed locally by the fragment, without a round trip through the view model. The
 * thermal overlay is a single value, so the area tool, spot tool and isotherm exclude one another.
 * The isotherm toggle's click handler is set again each time the overlay changes.
 */
package com.selbenex.dji5system.ui.sensor.m4t

import android.os.Bundle
import android.text.SpannableStringBuilder
import android.view.View
import android.view.View.GONE
import android.view.View.VISIBLE
import androidx.core.text.color
import androidx.fragment.app.viewModels
import com.selbenex.dji5system.R
import com.selbenex.dji5system.common.extension.getDrawableId
import com.selbenex.dji5system.databinding.FragmentPillbarM4tBinding
import com.selbenex.pilotkit.R.color.blue
import com.selbenex.pilotkit.R.color.red_100
import com.selbenex.pilotkit.R.drawable.bg_toggle
import com.selbenex.pilotkit.R.drawable.bg_toggle_corner_start
import com.selbenex.pilotkit.R.string.thermal_area_tool_max
import com.selbenex.pilotkit.R.string.thermal_area_tool_min
import com.selbenex.pilotkit.R.string.unit_frames_per_second
import com.selbenex.pilotkit.R.string.zoom_times
import com.selbenex.pilotkit.common.Either
import com.selbenex.pilotkit.common.extension.getColor
import com.selbenex.pilotkit.common.extension.getFactory
import com.selbenex.pilotkit.common.extension.onClick
import com.selbenex.pilotkit.common.extension.onHold
import com.selbenex.pilotkit.common.extension.setStartDrawable
import com.selbenex.pilotkit.model.sensor.camera.DisplayMode
import com.selbenex.pilotkit.model.sensor.camera.ThermalOverlay
import com.selbenex.pilotkit.model.sensor.camera.ZoomCommand
import com.selbenex.pilotkit.model.storage.UnitSystem
import com.selbenex.pilotkit.model.storage.celsiusToString
import com.selbenex.pilotkit.model.toString
import com.selbenex.pilotkit.model.ui.AreaAggregate
import com.selbenex.pilotkit.ui.sensor.AbstractPillbarFragment
import dji.sdk.keyvalue.value.camera.CameraDenoiseLevel
import kotlin.math.roundToInt

class M4tPillbarFragment : AbstractPillbarFragment(R.layout.fragment_pillbar_m4t) {
    /**
     * The view model is scoped to this fragment and created through getFactory, which is given the
     * fragment arguments and the "index" key.
     */
    private val viewModel: M4tPillbarViewModel by viewModels {
        M4tPillbarViewModel::class.getFactory(arguments, "index")
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The binding is passed to each helper rather than kept in a field, so the listeners and
        // observers below capture it directly.
        val binding = FragmentPillbarM4tBinding.bind(view)

        binding.areaToggle.onClick           { toggleAreaTool(binding) }
        binding.denoiseToggle.onClick        { viewModel.toggleDenoise() }
        binding.ffcButton.onClick            { viewModel.setFlatFieldCorrection() }
        // The mode toggle's own selected state records whether the mode group is open, so each tap
        // flips it without asking the view model.
        binding.modeToggle.onClick           { setModeVisible(binding, !binding.modeToggle.isSelected) }
        binding.sideToggle.onClick           { viewModel.setDisplayMode(DisplayMode.SideBySide) }
        binding.spotlightButton.onClick      { viewModel.toggleSpotlight() }
        binding.spotToggle.onClick           { toggleSpotTool(binding) }
        binding.thermalToggle.onClick        { viewModel.setDisplayMode(DisplayMode.Thermal) }
        binding.thermalZoomButton.onClick    { viewModel.toggleThermalZoom() }
        // Sends the inverse of the current selection. The toggle's selection is then set only by
        // the isTrackingEnabled observer.
        binding.trackToggle.onClick          { viewModel.setAutoTracking(!binding.trackToggle.isSelected) }
        binding.wideToggle.onClick           { viewModel.setDisplayMode(DisplayMode.Visual) }
        binding.zoomButton.onClick           { toggleZoom(binding) }
        binding.zoomInButton.onHold          { viewModel.stepZoom(ZoomCommand.In()) }
        binding.zoomOutButton.onHold         { viewModel.stepZoom(ZoomCommand.Out) }
        binding.zoomResetButton.onClick      { viewModel.resetZoom() }
        binding.zoomToggle.onClick           { viewModel.setDisplayMode(DisplayMode.Zoom) }

        viewModel.denoiseLevel.observe(viewLifecycleOwner) { setDenoiseText(binding, it) }
        // The pair holds the mode first and the enabled flag second, so the arguments are swapped
        // to fit the three-argument setModeButtons.
        viewModel.displayModePair.observe(viewLifecycleOwner) { setModeButtons(binding, it.second, it.first) }
        viewModel.isIsothermEnabled.observe(viewLifecycleOwner) { binding.isothermToggle.isSelected = it }
        // This same-named overload only enables or disables the four mode toggles and leaves their
        // visibility alone.
        viewModel.isModeEnabled.observe(viewLifecycleOwner) { setModeButtons(binding, it) }
        viewModel.isNightZoom.observe(viewLifecycleOwner) { setNightButtons(binding, it) }
        viewModel.isSpotlightEnabled.observe(viewLifecycleOwner) { binding.spotlightButton.isSelected = it }
        viewModel.isTrackingEnabled.observe(viewLifecycleOwner) { binding.trackToggle.isSelected = it }
        // The pair holds the reading, either an area aggregate or a single value, followed by the
        // unit system used to format it.
        viewModel.temperatures.observe(viewLifecycleOwner) { setTemperatureText(binding, it.first, it.second) }
        viewModel.thermalOverlay.observe(viewLifecycleOwner) { setThermalButtons(binding, it) }
        viewModel.thermalZoomFactor.observe(viewLifecycleOwner) { setThermalZoomText(binding, it) }
        viewModel.zoomFactor.observe(viewLifecycleOwner) { setZoomText(binding, it) }
    }

    private fun setDenoiseText(binding: FragmentPillbarM4tBinding, level: CameraDenoiseLevel) {
        // EXTRA denoise shows 5 in the frames-per-second label, and any other level shows 15.
        binding.denoiseToggle.text = getString(unit_frames_per_second, when (level) {
            CameraDenoiseLevel.EXTRA -> 5
            else -> 15
        })
    }

    /**
     * In SideBySide with the mode disabled, FFC and thermal zoom stay visible, while isotherm,
     * area and spot are hidden. The area and spot tools appear only in Thermal with the mode
     * enabled.
     */
    private fun setModeButtons(binding: FragmentPillbarM4tBinding, isModeEnabled: Boolean, mode: DisplayMode) {
        val isSideBySide     = mode == DisplayMode.SideBySide
        val isThermalCapable = isSideBySide || mode == DisplayMode.Thermal

        binding.areaToggle.visibility       = if (isModeEnabled && mode == DisplayMode.Thermal) VISIBLE else GONE
        binding.ffcButton.visibility        = if (isThermalCapable) VISIBLE else GONE
        binding.isothermToggle.visibility   = if (isModeEnabled && isThermalCapable) VISIBLE else GONE
        binding.sideToggle.isSelected       = isSideBySide
        binding.spotToggle.visibility       = if (isModeEnabled && mode == DisplayMode.Thermal) VISIBLE else GONE
        binding.thermalToggle.isSelected    = mode == DisplayMode.Thermal
        binding.thermalZoomButton.visibility= if (isThermalCapable) VISIBLE else GONE
        binding.wideToggle.isSelected       = mode == DisplayMode.Visual
        binding.zoomButton.visibility       = if (mode == DisplayMode.Zoom) VISIBLE else GONE
        binding.zoomToggle.isSelected       = mode == DisplayMode.Zoom
        binding.modeToggle.setStartDrawable(mode.getDrawableId())

        // Leaving Zoom collapses the zoom group and clears the zoom button, so coming back to Zoom
        // starts with the group closed.
        if (mode != DisplayMode.Zoom) {
            binding.zoomGroup.visibility  = GONE
            binding.zoomButton.isSelected = false
        }
    }

    private fun setModeButtons(binding: FragmentPillbarM4tBinding, isEnabled: Boolean) {
        binding.sideToggle.isEnabled    = isEnabled
        binding.thermalToggle.isEnabled = isEnabled
        binding.wideToggle.isEnabled    = isEnabled
        binding.zoomToggle.isEnabled    = isEnabled
    }

    private fun setModeVisible(binding: FragmentPillbarM4tBinding, isVisible: Boolean) {
        binding.modeGroup.visibility   = if (isVisible) VISIBLE else GONE
        binding.modeToggle.isSelected  = isVisible
    }

    private fun setNightButtons(binding: FragmentPillbarM4tBinding, isZoom: Boolean) {
        binding.denoiseToggle.visibility    = if (isZoom) VISIBLE else GONE
        binding.spotlightButton.visibility  = if (isZoom) VISIBLE else GONE
    }

    private fun setTemperatureText(
        binding: FragmentPillbarM4tBinding,
        either:  Either<AreaAggregate, Float>,
        unit:    UnitSystem
    ) {
        when (either) {
            is Either.Left -> binding.temperatureText.text = SpannableStringBuilder().apply {
                color(getColor(red_100)) { append(getText(thermal_area_tool_max)) }
                append(either.left.high.celsiusToString(resources, unit))
                color(getColor(blue))    { append(getText(thermal_area_tool_min)) }
                append(either.left.low.celsiusToString(resources, unit))
            }

            is Either.Right -> binding.temperatureText.text = either.right.celsiusToString(resources, unit)
        }
    }

    private fun setThermalButtons(binding: FragmentPillbarM4tBinding, overlay: ThermalOverlay) {
        // The temperature text is shown only while the area or spot tool is active. Isotherm does
        // not count here.
        val isActive = (
            overlay == ThermalOverlay.AreaTool ||
            overlay == ThermalOverlay.SpotTool
        )

        binding.areaToggle.isSelected       = overlay == ThermalOverlay.AreaTool
        binding.spotToggle.isSelected       = overlay == ThermalOverlay.SpotTool
        binding.temperatureText.visibility  = if (isActive) VISIBLE else GONE

        // Choosing any overlay, isotherm included, closes the mode group.
        if (overlay != ThermalOverlay.None) setModeVisible(binding, false)

        // The isotherm toggle turns the overlay off while it is shown, and on otherwise
        when (overlay) {
            // The listener is replaced on every emission, so the handler always matches the latest
            // observed overlay. Until the first emission, this code sets no isotherm handler.
            ThermalOverlay.Isotherm -> binding.isothermToggle.onClick { viewModel.setThermalOverlay(ThermalOverlay.None) }
            else                    -> binding.isothermToggle.onClick { viewModel.setThermalOverlay(ThermalOverlay.Isotherm) }
        }

        // While a tool is active the area toggle gets the full bg_toggle background, and otherwise
        // the corner-start one.
        if (isActive) binding.areaToggle.setBackgroundResource(bg_toggle)
        else          binding.areaToggle.setBackgroundResource(bg_toggle_corner_start)
    }

    private fun setThermalZoomText(binding: FragmentPillbarM4tBinding, thermalZoomFactor: Float) {
        // The thermal factor is rounded to a whole number, so 2.5 shows as 3 and 1.4 as 1.
        binding.thermalZoomButton.text = getString(zoom_times, thermalZoomFactor.roundToInt().toString())
    }

    private fun setZoomText(binding: FragmentPillbarM4tBinding, zoomFactor: Float) {
        // The zoom button and the zoom text always show the same formatted factor.
        binding.zoomButton.text = getString(zoom_times, zoomFactor.toString(1, 2))
        binding.zoomText.text   = getString(zoom_times, zoomFactor.toString(1, 2))
    }

    private fun toggleAreaTool(binding: FragmentPillbarM4tBinding) {
        // The choice is read from the toggle's current selection: a selected toggle turns the
        // overlay off, and an unselected one asks for AreaTool, replacing any spot tool or
        // isotherm. The selection itself changes only when setThermalButtons observes the new
        // overlay.
        val overlay = if (binding.areaToggle.isSelected) ThermalOverlay.None
                      else ThermalOverlay.AreaTool

        viewModel.setThermalOverlay(overlay)
    }

    private fun toggleSpotTool(binding: FragmentPillbarM4tBinding) {
        // Mirrors toggleAreaTool for the spot tool. Choosing SpotTool replaces any area tool or
        // isotherm.
        val overlay = if (binding.spotToggle.isSelected) ThermalOverlay.None
                      else ThermalOverlay.SpotTool

        viewModel.setThermalOverlay(overlay)
    }

    private fun toggleZoom(binding: FragmentPillbarM4tBinding) {
        // This selection is local only. setModeButtons forces it off, and hides the group,
        // whenever the mode is not Zoom.
        binding.zoomButton.isSelected = !binding.zoomButton.isSelected
        binding.zoomGroup.visibility  = if (binding.zoomButton.isSelected) VISIBLE else GONE
    }
}
