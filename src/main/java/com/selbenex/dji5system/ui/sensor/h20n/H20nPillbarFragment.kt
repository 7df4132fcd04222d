/*
 * Drives a camera pill bar that switches between wide, zoom, thermal and side-by-side views and
 * runs the thermal measuring tools. Click and touch handlers forward user actions to the view
 * model, and LiveData observers push its state back into button selection, visibility and text.
 * The binding is created once in onViewCreated and handed to every helper. Button selected states
 * also act as the fragment's own record of what is on, and the toggle helpers read them to decide
 * what to request next. Each thermal overlay update rebinds the isotherm button, so its action
 * follows the latest overlay observed.
 */
package com.selbenex.dji5system.ui.sensor.h20n

import android.os.Bundle
import android.text.SpannableStringBuilder
import android.view.MotionEvent
import android.view.View
import androidx.core.text.color
import androidx.core.view.isVisible
import androidx.fragment.app.viewModels
import com.selbenex.dji5system.R
import com.selbenex.dji5system.common.extension.getDrawableId
import com.selbenex.dji5system.databinding.FragmentPillbarH20nBinding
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
import dji.sdk.keyvalue.value.camera.CameraDenoiseLevel
import kotlin.math.roundToInt

class H20nPillbarFragment: AbstractPillbarFragment(R.layout.fragment_pillbar_h20n) {

    /**
     * Built by a factory from the fragment arguments with the "index" key; viewModels scopes it to
     * this fragment, so it outlives configuration changes.
     */
    private val viewModel by viewModels<H20nPillbarViewModel> { H20nPillbarViewModel::class.getFactory(arguments, "index") }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val binding = FragmentPillbarH20nBinding.bind(view)

        binding.areaToggle.onClick { toggleAreaTool(binding) }
        binding.denoiseToggle.onClick(viewModel::toggleDenoise)
        binding.ffcButton.onClick(viewModel::setFlatFieldCorrection)
        // The mode toggle's own selected state is the open/closed flag, so setModeVisible must
        // keep it in step with the group.
        binding.modeToggle.onClick { setModeVisible(binding, !binding.modeToggle.isSelected) }
        binding.sideToggle.onClick { viewModel.setDisplayMode(DisplayMode.SideBySide) }
        binding.spotToggle.onClick { toggleSpotTool(binding) }
        binding.thermalToggle.onClick { viewModel.setDisplayMode(DisplayMode.Thermal) }
        binding.thermalZoomButton.onClick(viewModel::toggleThermalZoom)
        binding.wideToggle.onClick { viewModel.setDisplayMode(DisplayMode.Visual) }
        binding.zoomButton.onClick { toggleZoom(binding) }
        // Raw touch listeners let both press and release reach startZoom, which a click handler
        // would not.
        binding.zoomInButton.setOnTouchListener { _, event -> startZoom(ZoomCommand.In(), event) }
        binding.zoomOutButton.setOnTouchListener { _, event -> startZoom(ZoomCommand.Out, event) }
        binding.zoomResetButton.onClick(viewModel::resetZoom)
        binding.zoomToggle.onClick { viewModel.setDisplayMode(DisplayMode.Zoom) }

        // Observers are bound to viewLifecycleOwner, so they stop when the view is destroyed and
        // never write to a stale binding.
        viewModel.denoiseLevel.observe(viewLifecycleOwner) { setDenoiseText(binding, it) }
        // The pair's second value arrives in setModeButtons as isThermalEnabled and gates the
        // thermal tool buttons.
        viewModel.displayModePair.observe(viewLifecycleOwner) { (displayMode, isIsothermEnabled) -> setModeButtons(binding, isIsothermEnabled, displayMode) }
        viewModel.isNightZoom.observe(viewLifecycleOwner) { binding.denoiseToggle.isVisible = it }
        viewModel.isIsothermEnabled.observe(viewLifecycleOwner) { binding.isothermToggle.isSelected = it }
        viewModel.temperatures.observe(viewLifecycleOwner) { (temperatureData, tempSys) -> setTemperatureText(binding, temperatureData, tempSys) }
        viewModel.thermalOverlay.observe(viewLifecycleOwner) { setThermalButtons(binding, it) }
        viewModel.thermalZoomFactor.observe(viewLifecycleOwner) { setThermalZoomText(binding, it) }
        viewModel.zoomFactor.observe(viewLifecycleOwner) { setZoomText(binding, it) }
    }

    /**
     * ENHANCE shows 5 in the frames-per-second string, and every other level shows 10.
     */
    private fun setDenoiseText(binding: FragmentPillbarH20nBinding, denoiseLevel: CameraDenoiseLevel) {
        binding.denoiseToggle.text = when (denoiseLevel) {
            CameraDenoiseLevel.ENHANCE -> getString(PilotkitR.string.unit_frames_per_second, 5)
            else -> getString(PilotkitR.string.unit_frames_per_second, 10)
        }
    }

    private fun setModeButtons(binding: FragmentPillbarH20nBinding, isThermalEnabled: Boolean, displayMode: DisplayMode) {
        // True for SideBySide and for Thermal, so the FFC, isotherm and thermal zoom buttons
        // appear in both views.
        val isSideBySide = displayMode == DisplayMode.SideBySide || displayMode == DisplayMode.Thermal
        // Area and spot tools need pure Thermal view and the flag set; for example, SideBySide
        // with the flag true shows isotherm but hides both tools.
        binding.areaToggle.isVisible = isThermalEnabled && displayMode == DisplayMode.Thermal
        binding.ffcButton.isVisible = isSideBySide
        binding.isothermToggle.isVisible = isThermalEnabled && isSideBySide
        binding.sideToggle.isSelected = displayMode == DisplayMode.SideBySide
        binding.spotToggle.isVisible = isThermalEnabled && displayMode == DisplayMode.Thermal
        binding.thermalToggle.isSelected = displayMode == DisplayMode.Thermal
        binding.thermalZoomButton.isVisible = isSideBySide
        binding.wideToggle.isSelected = displayMode == DisplayMode.Visual
        binding.zoomButton.isVisible = displayMode == DisplayMode.Zoom
        binding.zoomToggle.isSelected = displayMode == DisplayMode.Zoom
        binding.modeToggle.setStartDrawable(displayMode.getDrawableId())
        // Leaving Zoom mode hides the zoom controls and clears the zoom button's selected
        // state.
        if (displayMode != DisplayMode.Zoom) {
            binding.zoomGroup.visibility = View.GONE
            binding.zoomButton.isSelected = false
        }
    }

    /**
     * Keeps group visibility and toggle selection equal, because the mode toggle's click handler
     * inverts isSelected to choose the next state.
     */
    private fun setModeVisible(binding: FragmentPillbarH20nBinding, isVisible: Boolean) {
        binding.modeGroup.isVisible = isVisible
        binding.modeToggle.isSelected = isVisible
    }

    /**
     * Left carries an area aggregate and shows a red max label and a blue min label, each followed
     * by its value; Right is a single reading. Both are formatted in tempSys units.
     */
    private fun setTemperatureText(binding: FragmentPillbarH20nBinding, temperatureData: Either<AreaAggregate, Float>, tempSys: UnitSystem) {
        when (temperatureData) {
            is Either.Left -> binding.temperatureText.text = SpannableStringBuilder().apply {
                color(getColor(PilotkitR.color.red_100)) { append(getText(PilotkitR.string.thermal_area_tool_max)) }
                append(temperatureData.left.high.celsiusToString(resources, unitSystem = tempSys))
                color(getColor(PilotkitR.color.blue)) { append(getText(PilotkitR.string.thermal_area_tool_min)) }
                append(temperatureData.left.low.celsiusToString(resources, unitSystem = tempSys))
            }
            is Either.Right -> binding.temperatureText.text = temperatureData.right.celsiusToString(resources, unitSystem = tempSys)
        }
    }

    private fun setThermalButtons(binding: FragmentPillbarH20nBinding, thermalOverlay: ThermalOverlay) {
        // Only area and spot count as tools, so isotherm or None hides the temperature readout.
        val isThermalTool = thermalOverlay == ThermalOverlay.AreaTool || thermalOverlay == ThermalOverlay.SpotTool
        binding.areaToggle.isSelected = thermalOverlay == ThermalOverlay.AreaTool
        binding.spotToggle.isSelected = thermalOverlay == ThermalOverlay.SpotTool
        binding.temperatureText.isVisible = isThermalTool
        // Any active overlay collapses the mode menu; None leaves it as it is.
        if (thermalOverlay != ThermalOverlay.None) {
            setModeVisible(binding, false)
        }
        // The handler is replaced on every emission so the next tap flips the overlay: Isotherm
        // goes to None, and any other overlay goes to Isotherm.
        if (thermalOverlay == ThermalOverlay.Isotherm) {
            binding.isothermToggle.onClick { viewModel.setThermalOverlay(ThermalOverlay.None) }
        } else {
            binding.isothermToggle.onClick { viewModel.setThermalOverlay(ThermalOverlay.Isotherm) }
        }
        // The area toggle's background shape depends on whether a measuring tool is active.
        if (isThermalTool) {
            binding.areaToggle.setBackgroundResource(PilotkitR.drawable.bg_toggle)
        } else {
            binding.areaToggle.setBackgroundResource(PilotkitR.drawable.bg_toggle_corner_start)
        }
    }

    private fun setThermalZoomText(binding: FragmentPillbarH20nBinding, thermalZoomFactor: Float) {
        // Shown as a whole number, so 2.6 appears as 3.
        binding.thermalZoomButton.text = getString(PilotkitR.string.zoom_times, thermalZoomFactor.roundToInt().toString())
    }

    private fun setZoomText(binding: FragmentPillbarH20nBinding, zoomFactor: Float) {
        // The button and the zoom panel label get the same formatted factor.
        binding.zoomButton.text = getString(PilotkitR.string.zoom_times, zoomFactor.toString(1, 2))
        binding.zoomText.text = getString(PilotkitR.string.zoom_times, zoomFactor.toString(1, 2))
    }

    /**
     * Selected means the last observed overlay was AreaTool, so a tap asks for None. Otherwise it
     * asks for AreaTool, and the button's state changes only when the observer reports the new
     * overlay.
     */
    private fun toggleAreaTool(binding: FragmentPillbarH20nBinding) {
        viewModel.setThermalOverlay(when (binding.areaToggle.isSelected) {
            true -> ThermalOverlay.None
            false -> ThermalOverlay.AreaTool
        })
    }

    /**
     * Works like toggleAreaTool but reads and requests the spot tool.
     */
    private fun toggleSpotTool(binding: FragmentPillbarH20nBinding) {
        viewModel.setThermalOverlay(when (binding.spotToggle.isSelected) {
            true -> ThermalOverlay.None
            false -> ThermalOverlay.SpotTool
        })
    }

    /**
     * A purely local toggle with no view model call; setModeButtons closes the group and clears
     * the selection whenever the mode is not Zoom.
     */
    private fun toggleZoom(binding: FragmentPillbarH20nBinding) {
        binding.zoomButton.isSelected = !binding.zoomButton.isSelected
        binding.zoomGroup.isVisible = binding.zoomButton.isSelected
    }

    // Zooms while the button is held down; the touch event is not consumed.
    private fun startZoom(command: ZoomCommand, event: MotionEvent): Boolean {
        // DOWN starts zooming. UP and CANCEL both stop it, so a gesture taken over by a parent
        // view still ends the zoom. MOVE and other actions are ignored.
        when (event.actionMasked) {
            MotionEvent.ACTION_DOWN -> viewModel.startZoom(command)
            MotionEvent.ACTION_UP,
            MotionEvent.ACTION_CANCEL -> viewModel.stopZoom()
        }
        return false
    }
}
