/*
 * Runs the pill bar of camera controls: clicks are forwarded to M3tPillbarViewModel, and its
 * LiveData streams (display mode, isotherm, temperatures, overlay, zoom factors, tracking) are
 * observed to set each button's selection, visibility and text. The mode, area, spot, isotherm and
 * track toggles get their selected state only from these observers, so the click handlers read the
 * current isSelected to choose the next value. Only the expanded mode group and the zoom group are
 * kept purely in the views, and setModeButtons and setThermalButtons collapse them when the mode
 * or overlay changes.
 */
package com.selbenex.dji5system.ui.sensor.m3t

import android.os.Bundle
import android.text.SpannableStringBuilder
import android.text.style.ForegroundColorSpan
import android.view.MotionEvent
import android.view.View
import androidx.fragment.app.viewModels
import com.selbenex.dji5system.R
import com.selbenex.dji5system.common.extension.getDrawableId
import com.selbenex.dji5system.databinding.FragmentPillbarM3tBinding
import com.selbenex.pilotkit.common.Either
import com.selbenex.pilotkit.common.extension.getColor
import com.selbenex.pilotkit.common.extension.getFactory
import com.selbenex.pilotkit.common.extension.onClick
import com.selbenex.pilotkit.common.extension.setStartDrawable
import com.selbenex.pilotkit.model.sensor.camera.DisplayMode
import com.selbenex.pilotkit.model.sensor.camera.ThermalOverlay
import com.selbenex.pilotkit.model.sensor.camera.ZoomCommand
import com.selbenex.pilotkit.model.storage.UnitSystem
import com.selbenex.pilotkit.model.storage.celsiusToString
import com.selbenex.pilotkit.model.ui.AreaAggregate
import com.selbenex.pilotkit.model.toString
import com.selbenex.pilotkit.ui.sensor.AbstractPillbarFragment
import kotlin.math.roundToInt

class M3tPillbarFragment :
    AbstractPillbarFragment(R.layout.fragment_pillbar_m3t) {

    /**
     * The factory is built from the fragment arguments and the key "index", and viewModels scopes
     * the view model to this fragment.
     */
    private val viewModel: M3tPillbarViewModel by viewModels {
        M3tPillbarViewModel::class.getFactory(arguments, "index")
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Construct the view binding from the given view.
        val binding = FragmentPillbarM3tBinding.bind(view)
        // Set up the button click listeners.
        binding.areaToggle.onClick { binding.toggleAreaTool() }
        binding.ffcButton.onClick(viewModel::setFlatFieldCorrection)
        // Expanding or collapsing the mode group is local to the views and sends nothing to the
        // view model.
        binding.modeToggle.onClick { binding.setModeVisible(!binding.modeToggle.isSelected) }
        binding.sideToggle.onClick { viewModel.setDisplayMode(DisplayMode.SideBySide) }
        binding.spotToggle.onClick { binding.toggleSpotTool() }
        binding.thermalToggle.onClick { viewModel.setDisplayMode(DisplayMode.Thermal) }
        binding.thermalZoomButton.onClick(viewModel::toggleThermalZoom)
        binding.wideToggle.onClick { viewModel.setDisplayMode(DisplayMode.Visual) }
        binding.zoomButton.onClick { binding.toggleZoom() }
        // Zoom runs while the button is held: startZoom starts it on press and stops it on release
        // or cancel. Returning false leaves the event unconsumed, so the button still handles its
        // own touch feedback.
        binding.zoomInButton.setOnTouchListener { _, event ->
            startZoom(ZoomCommand.In(), event)
            false
        }
        binding.zoomOutButton.setOnTouchListener { _, event ->
            startZoom(ZoomCommand.Out, event)
            false
        }
        binding.zoomResetButton.onClick(viewModel::resetZoom)
        binding.zoomToggle.onClick { viewModel.setDisplayMode(DisplayMode.Zoom) }
        // Sends the opposite of the current selection, which the isTrackingEnabled observer below
        // sets.
        binding.trackToggle.onClick { viewModel.setAutoTracking(!binding.trackToggle.isSelected) }
        // Observe the view model streams and update the button states accordingly.
        viewModel.displayMode.observe(viewLifecycleOwner) { binding.setModeButtons(it) }
        viewModel.isIsothermEnabled.observe(viewLifecycleOwner) { binding.isothermToggle.isSelected = it }
        // The stream emits a pair of a temperature reading and the unit system to format it in.
        viewModel.temperatures.observe(viewLifecycleOwner) { binding.setTemperatureText(it.first, it.second) }
        viewModel.thermalOverlay.observe(viewLifecycleOwner) { binding.setThermalButtons(it) }
        viewModel.thermalZoomFactor.observe(viewLifecycleOwner) { binding.setThermalZoomText(it) }
        viewModel.zoomFactor.observe(viewLifecycleOwner) { binding.setZoomText(it) }
        // Only the first component is used: null means tracking isn't available, so the toggle is
        // hidden, and only true selects it.
        viewModel.isTrackingEnabled.observe(viewLifecycleOwner) { (enabled) ->
            binding.trackToggle.visibility = if (enabled != null) View.VISIBLE else View.GONE
            binding.trackToggle.isSelected = enabled == true
        }
    }

    /**
     * SideBySide and Thermal both count as thermal modes for the FFC, isotherm and thermal zoom
     * buttons, but area and spot tools show only in Thermal. For example, SideBySide shows FFC,
     * isotherm and thermal zoom but hides area and spot.
     */
    private fun FragmentPillbarM3tBinding.setModeButtons(mode: DisplayMode) {
        val thermalMode = mode == DisplayMode.SideBySide || mode == DisplayMode.Thermal
        areaToggle.visibility = if (mode == DisplayMode.Thermal) View.VISIBLE else View.GONE
        ffcButton.visibility = if (thermalMode) View.VISIBLE else View.GONE
        isothermToggle.visibility = if (thermalMode) View.VISIBLE else View.GONE
        sideToggle.isSelected = mode == DisplayMode.SideBySide
        spotToggle.visibility = if (mode == DisplayMode.Thermal) View.VISIBLE else View.GONE
        thermalToggle.isSelected = mode == DisplayMode.Thermal
        thermalZoomButton.visibility = if (thermalMode) View.VISIBLE else View.GONE
        wideToggle.isSelected = mode == DisplayMode.Visual
        zoomButton.visibility = if (mode == DisplayMode.Zoom) View.VISIBLE else View.GONE
        zoomToggle.isSelected = mode == DisplayMode.Zoom
        // Set the display mode icon for collapsed mode
        modeToggle.setStartDrawable(mode.getDrawableId())
        // Hide the zoom controls outside zoom mode.
        if (mode != DisplayMode.Zoom) {
            zoomGroup.visibility = View.GONE
            // Clearing the selection keeps toggleZoom in step, since it flips isSelected and
            // derives the group's visibility from it.
            zoomButton.isSelected = false
        }
    }

    private fun FragmentPillbarM3tBinding.setModeVisible(visible: Boolean) {
        modeGroup.visibility = if (visible) View.VISIBLE else View.GONE
        modeToggle.isSelected = visible
    }

    private fun FragmentPillbarM3tBinding.setTemperatureText(
        either: Either<AreaAggregate, Float>,
        unitSystem: UnitSystem
    ) {
        // Left carries an area aggregate shown as max and min; Right carries a single spot
        // temperature. Either way the value is formatted from Celsius in the given unit system.
        if (either is Either.Left) {
            // Area Tool
            temperatureText.text = SpannableStringBuilder().apply {
                val colorSpan = ForegroundColorSpan(getColor(com.selbenex.pilotkit.R.color.red_100))
                val maxStart = length
                append(getText(com.selbenex.pilotkit.R.string.thermal_area_tool_max))
                // Each span runs from the offset saved before the label was appended to the length
                // after it, so only the label is colored. With INCLUSIVE_EXCLUSIVE, text appended
                // at the span's end is not absorbed, which keeps the following value uncolored.
                setSpan(colorSpan, maxStart, length, SpannableStringBuilder.SPAN_INCLUSIVE_EXCLUSIVE)
                append(either.left.high.celsiusToString(resources, unitSystem))
                val spannable = ForegroundColorSpan(getColor(com.selbenex.pilotkit.R.color.blue))
                val minStart = length
                append(getText(com.selbenex.pilotkit.R.string.thermal_area_tool_min))
                setSpan(spannable, minStart, length, SpannableStringBuilder.SPAN_INCLUSIVE_EXCLUSIVE)
                append(either.left.low.celsiusToString(resources, unitSystem))
            }
        } else if (either is Either.Right) {
            // Spot Tool
            temperatureText.text = either.right.celsiusToString(resources, unitSystem)
        }
    }

    /**
     * Called on every overlay emission, so the isotherm listener is replaced each time to send the
     * opposite of the current overlay.
     */
    private fun FragmentPillbarM3tBinding.setThermalButtons(overlay: ThermalOverlay) {
        // Set the selected state for the thermal overlay tools
        val tool = overlay == ThermalOverlay.AreaTool || overlay == ThermalOverlay.SpotTool
        areaToggle.isSelected = overlay == ThermalOverlay.AreaTool
        spotToggle.isSelected = overlay == ThermalOverlay.SpotTool
        temperatureText.visibility = if (tool) View.VISIBLE else View.GONE
        // Any active overlay, including Isotherm, collapses the mode group.
        if (overlay != ThermalOverlay.None) {
            // Hide the view mode options whenever an overlay is active.
            setModeVisible(false)
        }
        if (overlay == ThermalOverlay.Isotherm) {
            // Clicking the isotherm toggle turns the isotherm off.
            isothermToggle.onClick { viewModel.setThermalOverlay(ThermalOverlay.None) }
        } else {
            // Clicking the isotherm toggle turns the isotherm on.
            isothermToggle.onClick { viewModel.setThermalOverlay(ThermalOverlay.Isotherm) }
        }
        // Round the area toggle's start corner when the temperature text is hidden.
        if (tool) {
            areaToggle.setBackgroundResource(com.selbenex.pilotkit.R.drawable.bg_toggle)
        } else {
            areaToggle.setBackgroundResource(com.selbenex.pilotkit.R.drawable.bg_toggle_corner_start)
        }
    }

    private fun FragmentPillbarM3tBinding.setThermalZoomText(factor: Float) {
        // Thermal zoom is shown as a whole number, so 2.6 is rounded to "3".
        thermalZoomButton.text = getString(com.selbenex.pilotkit.R.string.zoom_times, factor.roundToInt().toString())
    }

    private fun FragmentPillbarM3tBinding.setZoomText(factor: Float) {
        // The same formatted factor goes into both the zoom button and the zoom text.
        val clamped = factor.toString(1, 2)
        zoomButton.text = getString(com.selbenex.pilotkit.R.string.zoom_times, clamped)
        zoomText.text = getString(com.selbenex.pilotkit.R.string.zoom_times, clamped)
    }

    private fun FragmentPillbarM3tBinding.toggleAreaTool() {
        // There is one overlay value, so selecting the area tool while the spot tool is active
        // replaces it, and clicking the area tool when it is selected sends None.
        val overlay = if (areaToggle.isSelected) ThermalOverlay.None else ThermalOverlay.AreaTool
        viewModel.setThermalOverlay(overlay)
    }

    private fun FragmentPillbarM3tBinding.toggleSpotTool() {
        // Mirrors toggleAreaTool: a selected spot tool clears the overlay, and otherwise SpotTool
        // replaces whatever overlay was set.
        val overlay = if (spotToggle.isSelected) ThermalOverlay.None else ThermalOverlay.SpotTool
        viewModel.setThermalOverlay(overlay)
    }

    private fun FragmentPillbarM3tBinding.toggleZoom() {
        // Visibility is derived from the new selected state, so the two can't drift apart.
        zoomButton.isSelected = !zoomButton.isSelected
        zoomGroup.visibility = if (zoomButton.isSelected) View.VISIBLE else View.GONE
    }

    private fun startZoom(command: ZoomCommand, event: MotionEvent) {
        // Other actions such as moves are ignored. Cancel also stops the zoom, so a gesture taken
        // over by a parent doesn't leave it running.
        when (event.actionMasked) {
            MotionEvent.ACTION_DOWN -> viewModel.startZoom(command)
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> viewModel.stopZoom()
        }
    }

}
