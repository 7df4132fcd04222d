/*
 * Drives the bottom control bar for the H30t sensor. Button presses are sent to
 * H30tPillbarViewModel as commands, and the view model's LiveData streams come back into helper
 * setters that show, hide, select and label the buttons. The binding is created once in
 * onViewCreated and passed into each helper. The views' own selected flags hold toggle state: they
 * act as the open/closed flags for the mode and zoom groups and as the current choice for the area
 * and spot tools. Display mode and thermal overlay come only from the view model, so clicks
 * request a change and the observers repaint the outcome.
 */
package com.selbenex.dji5system.ui.sensor.h30t

import android.os.Bundle
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.view.MotionEvent
import android.view.View
import androidx.core.view.isGone
import androidx.core.view.isVisible
import androidx.fragment.app.viewModels
import com.selbenex.dji5system.R
import com.selbenex.dji5system.common.extension.getDrawableId
import com.selbenex.dji5system.databinding.FragmentPillbarH30tBinding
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
import com.selbenex.pilotkit.R as commonR

/**
 * Контроллер нижней панели управления сенсорами для сенсора ZenmuseH30t.
 */
class H30tPillbarFragment : AbstractPillbarFragment(R.layout.fragment_pillbar_h30t) {

    /** Референция на поток данных о ресурсах сенсоров. */
    private val viewModel: H30tPillbarViewModel by viewModels {
        // Builds the view model through getFactory from this fragment's arguments and the "index"
        // key.
        H30tPillbarViewModel::class.getFactory(arguments, "index")
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The layout is already inflated from the resource passed to the superclass, so the
        // binding only attaches to the existing view.
        val binding = FragmentPillbarH30tBinding.bind(view)

        binding.run {
            areaToggle.onClick { toggleAreaTool(this) }
            denoiseToggle.onClick { viewModel.toggleDenoise() }
            ffcButton.onClick { viewModel.setFlatFieldCorrection() }
            // The mode toggle's selected flag is the only record of whether the mode group is
            // open, so each press flips it.
            modeToggle.onClick { setModeVisible(this, !modeToggle.isSelected) }
            sideToggle.onClick { viewModel.setDisplayMode(DisplayMode.SideBySide) }
            spotlightButton.onClick { viewModel.toggleSpotlight() }
            spotToggle.onClick { toggleSpotTool(this) }
            thermalToggle.onClick { viewModel.setDisplayMode(DisplayMode.Thermal) }
            thermalZoomButton.onClick { viewModel.toggleThermalZoom() }
            wideToggle.onClick { viewModel.setDisplayMode(DisplayMode.Visual) }
            zoomButton.onClick { toggleZoom(this) }
            zoomInButton.setOnTouchListener { _, event ->
                startZoom(ZoomCommand.In(), event)
                // Returning false leaves each event to the button's own touch handling, so press
                // feedback still works while the zoom command runs.
                false
            }
            zoomOutButton.setOnTouchListener { _, event ->
                startZoom(ZoomCommand.Out, event)
                false
            }
            zoomResetButton.onClick { viewModel.resetZoom() }
            zoomToggle.onClick { viewModel.setDisplayMode(DisplayMode.Zoom) }
        }

        viewModel.run {
            denoiseLevel.observe(viewLifecycleOwner) { setDenoiseText(binding, it) }
            // The pair holds the display mode first and the measurement flag second, which is the
            // reverse of the parameter order of setModeButtons.
            displayModePair.observe(viewLifecycleOwner) {
                setModeButtons(binding, it.second, it.first)
            }
            isIsothermEnabled.observe(viewLifecycleOwner) { binding.isothermToggle.isSelected = it }
            isNightZoom.observe(viewLifecycleOwner) { setNightButtons(binding, it) }
            isSpotlightEnabled.observe(viewLifecycleOwner) { binding.spotlightButton.isSelected = it }
            temperatures.observe(viewLifecycleOwner) { setTemperatureText(binding, it.first, it.second) }
            thermalOverlay.observe(viewLifecycleOwner) { setThermalButtons(binding, it) }
            thermalZoomFactor.observe(viewLifecycleOwner) { setThermalZoomText(binding, it) }
            zoomFactor.observe(viewLifecycleOwner) { setZoomText(binding, it) }
        }
    }

    private fun setDenoiseText(
        binding: FragmentPillbarH30tBinding,
        level: CameraDenoiseLevel
    ) = binding.run {
        // Maps the denoise level to a frames-per-second label: ENHANCE shows 15, EXTRA shows 5,
        // and every other level shows 25.
        denoiseToggle.text = when (level) {
            CameraDenoiseLevel.ENHANCE -> {
                getString(commonR.string.unit_frames_per_second, 15)
            }

            CameraDenoiseLevel.EXTRA -> {
                getString(commonR.string.unit_frames_per_second, 5)
            }

            else -> {
                getString(commonR.string.unit_frames_per_second, 25)
            }
        }
    }

    private fun setModeButtons(
        binding: FragmentPillbarH30tBinding,
        measurementModeEnabled: Boolean,
        displayMode: DisplayMode
    ) = binding.run {
        // Flat-field correction and thermal zoom apply to both Thermal and SideBySide, the two
        // modes that show a thermal image.
        val thermalZoomEnabled = (
                displayMode == DisplayMode.Thermal ||
                        displayMode == DisplayMode.SideBySide
                )

        // The area and spot tools need both measurement mode and pure Thermal. With SideBySide and
        // measurement on, only the isotherm toggle appears among the measurement tools.
        areaToggle.isVisible = measurementModeEnabled &&
                displayMode == DisplayMode.Thermal
        ffcButton.isVisible = thermalZoomEnabled
        isothermToggle.isVisible = measurementModeEnabled &&
                thermalZoomEnabled
        sideToggle.isSelected = displayMode == DisplayMode.SideBySide
        spotToggle.isVisible = measurementModeEnabled &&
                displayMode == DisplayMode.Thermal
        thermalToggle.isSelected = displayMode == DisplayMode.Thermal
        thermalZoomButton.isVisible = thermalZoomEnabled
        wideToggle.isSelected = displayMode == DisplayMode.Visual
        zoomButton.isVisible = displayMode == DisplayMode.Zoom
        zoomToggle.isSelected = displayMode == DisplayMode.Zoom
        modeToggle.setStartDrawable(displayMode.getDrawableId())

        // Leaving Zoom hides the zoom group and clears zoomButton. Without this, toggleZoom would
        // start from a stale open state when Zoom is chosen again.
        if (displayMode != DisplayMode.Zoom) {
            zoomGroup.isGone = true
            zoomButton.isSelected = false
        }
    }

    private fun setModeVisible(
        binding: FragmentPillbarH30tBinding,
        visible: Boolean
    ) = binding.run {
        modeGroup.isVisible = visible
        modeToggle.isSelected = visible
    }

    private fun setNightButtons(
        binding: FragmentPillbarH30tBinding,
        nightZoom: Boolean
    ) = binding.run {
        // Denoise and spotlight controls are shown only in night zoom. isGone on the spotlight
        // button has the same effect as isVisible would.
        denoiseToggle.isVisible = nightZoom
        spotlightButton.isGone = !nightZoom
    }

    private fun setTemperatureText(
        binding: FragmentPillbarH30tBinding,
        temperatures: Either<AreaAggregate, Float>,
        unitSystem: UnitSystem
    ) = binding.run {
        (temperatures as? Either.Left)?.run {
            // Builds a line of the form max label, max value, min label, min value. Only the two
            // labels get colored spans, red for max and blue for min, and the values keep the
            // default color.
            val builder = SpannableStringBuilder().apply {
                val maxColor = ForegroundColorSpan(getColor(commonR.color.red_100))
                // The builder is empty here, so the max label's span starts at 0.
                var floatIndex = length

                append(getText(commonR.string.thermal_area_tool_max))
                setSpan(maxColor, floatIndex, length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)

                val maxText = left.high.celsiusToString(resources, unitSystem)
                val minColor = ForegroundColorSpan(getColor(commonR.color.blue))

                append(maxText)
                // Marks where the min label begins, just after the max value. For example, with a
                // 4-character max label and a 5-character max value, the min span starts at 9.
                floatIndex = length

                append(getText(commonR.string.thermal_area_tool_min))
                setSpan(minColor, floatIndex, length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)

                val minText = left.low.celsiusToString(resources, unitSystem)

                append(minText)
            }

            temperatureText.text = builder
        }

        (temperatures as? Either.Right)?.run {
            // A single spot reading is shown as plain text without colored labels.
            temperatureText.text = right.celsiusToString(resources, unitSystem)
        }
    }

    private fun setThermalButtons(
        binding: FragmentPillbarH30tBinding,
        overlay: ThermalOverlay
    ) = binding.run {
        // Temperature text is visible only while the area or spot tool is active. Isotherm and
        // None hide it.
        val tempVisibility = (overlay == ThermalOverlay.AreaTool) ||
                (overlay == ThermalOverlay.SpotTool)

        areaToggle.isSelected = overlay == ThermalOverlay.AreaTool
        spotToggle.isSelected = overlay == ThermalOverlay.SpotTool
        temperatureText.isVisible = tempVisibility

        // Turning on any overlay closes the mode group so it does not cover the tool.
        if (overlay != ThermalOverlay.None) setModeVisible(this, false)

        // The click listener is set again on every overlay emission, so the captured overlay is
        // always the latest one. A press turns the isotherm off if it is active and otherwise
        // switches to it, replacing any area or spot tool.
        isothermToggle.onClick {
            viewModel.setThermalOverlay(
                overlay = if (overlay == ThermalOverlay.Isotherm) {
                    ThermalOverlay.None
                } else ThermalOverlay.Isotherm
            )
        }

        areaToggle.setBackgroundResource(
            if (tempVisibility) {
                commonR.drawable.bg_toggle
            } else commonR.drawable.bg_toggle_corner_start
        )
    }

    private fun setThermalZoomText(
        binding: FragmentPillbarH30tBinding,
        factor: Float
    ) = binding.run {
        // Thermal zoom is shown as a whole number. roundToInt rounds ties upward, so 2.5 becomes
        // 3.
        thermalZoomButton.text = getString(commonR.string.zoom_times, factor.roundToInt().toString())
    }

    private fun setZoomText(
        binding: FragmentPillbarH30tBinding,
        factor: Float
    ) = binding.run {
        // Both the zoom button and the zoom group's text use the same label, formatted by the
        // toString(1, 2) helper.
        val factorText = getString(commonR.string.zoom_times, factor.toString(1, 2))

        zoomButton.text = factorText
        zoomText.text = factorText
    }

    private fun toggleAreaTool(binding: FragmentPillbarH30tBinding) {
        // The area toggle's current selection decides the request: if selected, it asks for None,
        // otherwise for AreaTool. The selection itself changes only when the overlay observer
        // runs.
        viewModel.setThermalOverlay(
            overlay = if (binding.areaToggle.isSelected) {
                ThermalOverlay.None
            } else {
                ThermalOverlay.AreaTool
            }
        )
    }

    private fun toggleSpotTool(binding: FragmentPillbarH30tBinding) {
        viewModel.setThermalOverlay(
            overlay = if (binding.spotToggle.isSelected) {
                ThermalOverlay.None
            } else {
                ThermalOverlay.SpotTool
            }
        )
    }

    private fun toggleZoom(binding: FragmentPillbarH30tBinding) = binding.run {
        // Zoom group visibility is local view state. It is not sent to the view model, and
        // setModeButtons resets it when leaving Zoom.
        zoomButton.isSelected = !zoomButton.isSelected
        zoomGroup.isVisible = zoomButton.isSelected
    }

    @Suppress("ControlFlowWithEmptyBody")
    private fun startZoom(
        command: ZoomCommand,
        event: MotionEvent
    ) {
        // Down starts continuous zoom, and up or cancel stops it. Move and other actions are
        // ignored, so the zoom keeps running while the finger stays down.
        when (event.actionMasked) {
            MotionEvent.ACTION_DOWN -> viewModel.startZoom(command)
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> viewModel.stopZoom()
            else -> {}
        }
    }
}
