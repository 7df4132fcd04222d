package com.selbenex.dji5system.ui.sensor.thermal

import android.os.Bundle
import android.text.SpannableStringBuilder
import android.view.MotionEvent
import android.view.View
import androidx.core.text.color
import androidx.fragment.app.viewModels
import com.selbenex.dji5system.R
import com.selbenex.dji5system.common.extension.getDrawableId
import com.selbenex.dji5system.databinding.FragmentPillbarThermalBinding
import com.selbenex.pilotkit.R as PilotkitR
import com.selbenex.pilotkit.common.Either
import com.selbenex.pilotkit.common.extension.getColor
import com.selbenex.pilotkit.common.extension.getFactory
import com.selbenex.pilotkit.common.extension.onClick
import com.selbenex.pilotkit.common.extension.setStartDrawable
import com.selbenex.pilotkit.model.toString
import com.selbenex.pilotkit.model.sensor.camera.DisplayMode
import com.selbenex.pilotkit.model.sensor.camera.ThermalOverlay
import com.selbenex.pilotkit.model.sensor.camera.ZoomCommand
import com.selbenex.pilotkit.model.storage.UnitSystem
import com.selbenex.pilotkit.model.storage.celsiusToString
import com.selbenex.pilotkit.model.ui.AreaAggregate
import com.selbenex.pilotkit.ui.sensor.AbstractPillbarFragment
import kotlin.math.roundToInt

/**
 * Controller for the thermal pillbar.
 */
class ThermalPillbarFragment: AbstractPillbarFragment(R.layout.fragment_pillbar_thermal) {

    private val viewModel: ThermalPillbarViewModel by viewModels {
        // The view model factory gets this fragment's arguments and the "index" key.
        ThermalPillbarViewModel::class.getFactory(arguments, "index")
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val binding = FragmentPillbarThermalBinding.bind(view)
        binding.areaToggle.onClick { toggleAreaTool(binding) }
        binding.ffcButton.onClick(viewModel::setFlatFieldCorrection)
        // The mode buttons open or close according to the toggle's current selected state.
        binding.modeToggle.onClick { setModeVisible(binding, !binding.modeToggle.isSelected) }
        binding.sideToggle.onClick { viewModel.setDisplayMode(DisplayMode.SideBySide) }
        binding.spotToggle.onClick { toggleSpotTool(binding) }
        binding.thermalToggle.onClick { viewModel.setDisplayMode(DisplayMode.Thermal) }
        binding.thermalZoomButton.onClick(viewModel::toggleThermalZoom)
        binding.wideToggle.onClick { viewModel.setDisplayMode(DisplayMode.Visual) }
        binding.zoomButton.onClick { toggleZoom(binding) }
        // Returning false lets the button's own touch handling still run. Only ACTION_DOWN uses
        // the command; the new In instance made on other events goes unused.
        binding.zoomInButton.setOnTouchListener { _, event -> startZoom(ZoomCommand.In(), event); false }
        binding.zoomOutButton.setOnTouchListener { _, event -> startZoom(ZoomCommand.Out, event); false }
        binding.zoomResetButton.onClick(viewModel::resetZoom)
        binding.zoomToggle.onClick { viewModel.setDisplayMode(DisplayMode.Zoom) }

        // The pair's first value is the display mode and its second is whether temperature can be
        // measured, so the order is swapped when passed on.
        viewModel.displayModePair.observe(viewLifecycleOwner) { pair -> setModeButtons(binding, pair.second, pair.first) }
        viewModel.isIsothermEnabled.observe(viewLifecycleOwner) { binding.isothermToggle.isSelected = it }
        // The first value is the temperature reading and the second is the unit system used to
        // format it.
        viewModel.temperatures.observe(viewLifecycleOwner) { pair -> setTemperatureText(binding, pair.first, pair.second) }
        viewModel.thermalOverlay.observe(viewLifecycleOwner) { setThermalButtons(binding, it) }
        viewModel.thermalZoomFactor.observe(viewLifecycleOwner) { setThermalZoomText(binding, it) }
        viewModel.zoomFactor.observe(viewLifecycleOwner) { setZoomText(binding, it) }
    }

    /**
     * Sets the thermal camera views of the pillbar.
     *
     * @param binding the binding of the pillbar
     * @param isTemperatureViewable whether the temperature of a thermal camera
     *      can be measured and viewed
     * @param mode the thermal camera [DisplayMode]
     */
    private fun setModeButtons(
        binding: FragmentPillbarThermalBinding,
        isTemperatureViewable: Boolean,
        mode: DisplayMode
    ) {
        // Side-by-side counts as thermal for flat-field correction, thermal zoom and isotherm. The
        // area and spot tools also need pure Thermal mode.
        val isThermal = mode == DisplayMode.SideBySide || mode == DisplayMode.Thermal
        binding.areaToggle.visibility =
            if (isTemperatureViewable && mode == DisplayMode.Thermal) View.VISIBLE else View.GONE
        binding.ffcButton.visibility =
            if (isThermal) View.VISIBLE else View.GONE
        binding.isothermToggle.visibility =
            if (isTemperatureViewable && isThermal) View.VISIBLE else View.GONE
        binding.sideToggle.isSelected =
            mode == DisplayMode.SideBySide
        binding.spotToggle.visibility =
            if (isTemperatureViewable && mode == DisplayMode.Thermal) View.VISIBLE else View.GONE
        binding.thermalToggle.isSelected =
            mode == DisplayMode.Thermal
        binding.thermalZoomButton.visibility =
            if (isThermal) View.VISIBLE else View.GONE
        binding.wideToggle.isSelected =
            mode == DisplayMode.Visual
        binding.zoomButton.visibility =
            if (mode == DisplayMode.Zoom) View.VISIBLE else View.GONE
        binding.zoomToggle.isSelected =
            mode == DisplayMode.Zoom
        binding.modeToggle.setStartDrawable(
            mode.getDrawableId()
        )
        // Leaving Zoom mode hides the zoom controls. This method never shows them; only toggleZoom
        // does.
        if (mode != DisplayMode.Zoom) {
            binding.zoomGroup.visibility = View.GONE
            binding.zoomButton.isSelected = false
        }
    }

    /**
     * Sets the visibility of the mode buttons.
     *
     * @param binding the binding of the pillbar
     * @param isVisible whether the mode buttons should be visible
     */
    private fun setModeVisible(binding: FragmentPillbarThermalBinding, isVisible: Boolean) {
        binding.modeGroup.visibility = if (isVisible) View.VISIBLE else View.GONE
        binding.modeToggle.isSelected = isVisible
    }

    /**
     * Sets the temperature text of the pillbar.
     *
     * If an area tool is in use, [temperature] represents the high–low
     * range.
     *
     * @param binding the binding of the pillbar
     * @param temperature the area or spot temperature
     * @param unitSystem the preferred unit system
     */
    private fun setTemperatureText(
        binding: FragmentPillbarThermalBinding,
        temperature: Either<AreaAggregate, Float>,
        unitSystem: UnitSystem
    ) {
        // An area reading shows the red max label and high value, then the blue min label and low
        // value. A spot reading shows one plain value.
        if (temperature is Either.Left) {
            binding.temperatureText.text = SpannableStringBuilder()
                .color(getColor(PilotkitR.color.red_100)) {
                    append(getText(PilotkitR.string.thermal_area_tool_max))
                }
                .append(temperature.left.high.celsiusToString(resources, unitSystem))
                .color(getColor(PilotkitR.color.blue)) {
                    append(getText(PilotkitR.string.thermal_area_tool_min))
                }
                .append(temperature.left.low.celsiusToString(resources, unitSystem))
        } else if (temperature is Either.Right) {
            binding.temperatureText.text = temperature.right.celsiusToString(resources, unitSystem)
        }
    }

    /**
     * Sets the active tool of the thermal camera.
     *
     * @param binding the binding of the pillbar
     * @param tool the thermal tool
     */
    private fun setThermalButtons(binding: FragmentPillbarThermalBinding, tool: ThermalOverlay) {
        val isVisible = tool == ThermalOverlay.AreaTool || tool == ThermalOverlay.SpotTool
        binding.areaToggle.isSelected = tool == ThermalOverlay.AreaTool
        binding.spotToggle.isSelected = tool == ThermalOverlay.SpotTool
        binding.temperatureText.visibility = if (isVisible) View.VISIBLE else View.GONE
        // Any active overlay, including isotherm, collapses the mode buttons. Turning the overlay
        // off leaves them as they are.
        if (tool != ThermalOverlay.None) setModeVisible(binding, false)

        // The isotherm listener is replaced on every overlay update, so the next tap turns off an
        // active isotherm or replaces any other overlay with it. Its selected state comes
        // separately from isIsothermEnabled.
        if (tool == ThermalOverlay.Isotherm) binding.isothermToggle.onClick {
            viewModel.setThermalOverlay(ThermalOverlay.None)
        } else binding.isothermToggle.onClick {
            viewModel.setThermalOverlay(ThermalOverlay.Isotherm)
        }

        // The area toggle takes the plain background while the temperature text is shown, and the
        // rounded start-corner background otherwise.
        if (isVisible) binding.areaToggle.setBackgroundResource(PilotkitR.drawable.bg_toggle)
        else binding.areaToggle.setBackgroundResource(PilotkitR.drawable.bg_toggle_corner_start)
    }

    /**
     * Sets the zoom text of the [FragmentPillbarThermalBinding.thermalZoomButton].
     *
     * @param binding the binding of the pillbar
     * @param factor the zoom factor
     */
    private fun setThermalZoomText(binding: FragmentPillbarThermalBinding, factor: Float) {
        // The thermal zoom is shown as a whole number, so 2.4 appears as 2 and 2.5 as 3.
        binding.thermalZoomButton.text =
            getString(PilotkitR.string.zoom_times, factor.roundToInt().toString())
    }

    /**
     * Sets the zoom text of the [FragmentPillbarThermalBinding.zoomButton] and
     * [FragmentPillbarThermalBinding.zoomText].
     *
     * @param binding the binding of the pillbar
     * @param factor the zoom factor
     */
    private fun setZoomText(binding: FragmentPillbarThermalBinding, factor: Float) {
        binding.zoomButton.text = getString(PilotkitR.string.zoom_times, factor.toString(1, 2))
        binding.zoomText.text = getString(PilotkitR.string.zoom_times, factor.toString(1, 2))
    }

    /**
     * Sets the [ThermalOverlay] of the thermal camera.
     *
     * If the currently active tool is [ThermalOverlay.AreaTool], the tool is
     * disabled, else it is enabled.
     *
     * @param binding the binding of the fragment
     */
    private fun toggleAreaTool(binding: FragmentPillbarThermalBinding) {
        // The selected state is set only when the view model reports the overlay, so a tap sends
        // the opposite of the last confirmed tool rather than a local flag.
        val tool = if (binding.areaToggle.isSelected) ThermalOverlay.None
            else ThermalOverlay.AreaTool
        viewModel.setThermalOverlay(tool)
    }

    /**
     * Sets the [ThermalOverlay] of the thermal camera.
     *
     * If the currently active tool is [ThermalOverlay.SpotTool], the tool is
     * disabled, else it is enabled.
     *
     * @param binding the binding of the fragment
     */
    private fun toggleSpotTool(binding: FragmentPillbarThermalBinding) {
        val tool = if (binding.spotToggle.isSelected) ThermalOverlay.None
            else ThermalOverlay.SpotTool
        viewModel.setThermalOverlay(tool)
    }

    /**
     * Toggles the zoom buttons.
     *
     * @param binding the binding of the fragment
     */
    private fun toggleZoom(binding: FragmentPillbarThermalBinding) {
        // The zoom controls' open state is kept only in the view, not in the view model.
        binding.zoomButton.isSelected = !binding.zoomButton.isSelected
        binding.zoomGroup.visibility =
            if (binding.zoomButton.isSelected) View.VISIBLE else View.GONE
    }

    /**
     * Starts either zoom action.
     *
     * @param command the [ZoomCommand]
     * @param event the [MotionEvent] of [View.setOnTouchListener]
     */
    private fun startZoom(command: ZoomCommand, event: MotionEvent) {
        // ACTION_CANCEL also stops zooming, so a gesture taken over by a parent cannot leave the
        // zoom running. ACTION_MOVE and other actions are ignored.
        when(event.actionMasked) {
            MotionEvent.ACTION_DOWN -> viewModel.startZoom(command)
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> viewModel.stopZoom()
        }
    }
}
