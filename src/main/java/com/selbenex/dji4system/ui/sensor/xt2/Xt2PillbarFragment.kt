/*
 * Shows the camera pillbar for a thermal and visual camera, sending each button tap to
 * Xt2PillbarViewModel and redrawing buttons from its LiveData. Taps never change button state
 * directly: they call setters such as setDisplayMode, setMsxLevel or setThermalOverlay, and the
 * observers then update selection and visibility. The binding is shared state, kept only between
 * onViewCreated and onDestroyView, so every UI method does nothing while it is null. The toggle
 * helpers read each button's selected state, which mirrors the last observed overlay. A mode panel
 * (modeGroup) and an msxGroup of levels depend on each other, and msxGroup shows only while the
 * panel is open in Mix mode.
 */
package com.selbenex.dji4system.ui.sensor.xt2

import android.os.Bundle
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.view.View
import androidx.annotation.VisibleForTesting
import androidx.core.view.isVisible
import androidx.fragment.app.viewModels
import com.selbenex.dji4system.R
import com.selbenex.dji4system.common.extension.drawableId
import com.selbenex.dji4system.databinding.FragmentPillbarXt2Binding
import com.selbenex.dji4system.model.sensor.MsxLevel
import com.selbenex.pilotkit.common.extension.getColor
import com.selbenex.pilotkit.common.extension.getFactory
import com.selbenex.pilotkit.common.extension.onClick
import com.selbenex.pilotkit.common.extension.setStartDrawable
import com.selbenex.pilotkit.model.sensor.camera.DisplayMode
import com.selbenex.pilotkit.model.sensor.camera.ThermalOverlay
import com.selbenex.pilotkit.model.storage.UnitSystem
import com.selbenex.pilotkit.model.storage.celsiusToString
import com.selbenex.pilotkit.model.ui.AreaAggregate
import com.selbenex.pilotkit.ui.sensor.AbstractPillbarFragment
import com.selbenex.pilotkit.R as PilotkitR

class Xt2PillbarFragment : AbstractPillbarFragment(R.layout.fragment_pillbar_xt2) {

    /**
     * The view model comes from a factory given the fragment arguments and the key "index".
     */
    private val viewModel: Xt2PillbarViewModel by viewModels(
        factoryProducer = { Xt2PillbarViewModel::class.getFactory(arguments, "index") }
    )
    /**
     * Non-null only while the view exists, so late callbacks hit the null checks and do nothing.
     */
    private var viewBinding: FragmentPillbarXt2Binding? = null

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        val binding = FragmentPillbarXt2Binding.bind(view)
        binding.areaToggle.onClick(::toggleAreaTool)
        binding.ffcButton.onClick(viewModel::setFlatFieldCorrection)
        binding.highToggle.onClick { onLevelSelected(MsxLevel.High) }
        binding.lowToggle.onClick { onLevelSelected(MsxLevel.Low) }
        binding.midToggle.onClick { onLevelSelected(MsxLevel.Mid) }
        // setModeVisible keeps modeToggle's selected state equal to the panel's visibility, so
        // each tap flips the panel open or closed.
        binding.modeToggle.onClick { setModeVisible(!binding.modeToggle.isSelected) }
        binding.msxToggle.onClick { onModeSelected(DisplayMode.Mix) }
        binding.noneToggle.onClick { onLevelSelected(MsxLevel.None) }
        binding.parallaxButton.onClick(::toggleParallax)
        binding.pictureToggle.onClick { onModeSelected(DisplayMode.PictureInPicture) }
        binding.sideToggle.onClick { onModeSelected(DisplayMode.SideBySide) }
        binding.spotToggle.onClick(::toggleSpotTool)
        binding.thermalToggle.onClick { onModeSelected(DisplayMode.Thermal) }
        binding.thermalZoomButton.onClick(viewModel::toggleThermalZoomLevel)
        binding.visualToggle.onClick { onModeSelected(DisplayMode.Visual) }

        // Assigned before any observer is registered, so observer callbacks always find a binding.
        viewBinding = binding
        // Each emission is destructured into the area aggregate and the unit system used to format
        // it.
        viewModel.areaAggregate.observe(viewLifecycleOwner) { (aggregate, unitSystem) ->
            setTemperatureText(aggregate, unitSystem)
        }
        viewModel.displayMode.observe(viewLifecycleOwner, ::setModeButtons)
        viewModel.isIsothermEnabled.observe(viewLifecycleOwner) { value ->
            viewBinding?.isothermToggle?.isSelected = value
        }
        viewModel.msxLevel.observe(viewLifecycleOwner, ::setMsxButtons)
        // The spot reading is in Celsius and is converted for display in the chosen unit system.
        viewModel.spotTemperature.observe(viewLifecycleOwner) { (value, unitSystem) ->
            viewBinding?.temperatureText?.setText(value.celsiusToString(resources, unitSystem))
        }
        viewModel.thermalOverlay.observe(viewLifecycleOwner, ::setThermalButtons)
        // The zoom value is put into the zoom_times string, so a value of 2 is shown as that
        // string with "2".
        viewModel.thermalZoomLevel.observe(viewLifecycleOwner) { value ->
            viewBinding?.thermalZoomButton?.text = getString(PilotkitR.string.zoom_times, value.toString())
        }
    }

    override fun onDestroyView() {
        // Cleared before super so no click handler writes to views that are being torn down.
        viewBinding = null
        super.onDestroyView()
    }

// region button listeners

    private fun onLevelSelected(level: MsxLevel) {
        viewModel.setMsxLevel(level)
        // Choosing a level also closes the mode panel.
        setModeVisible(false)
    }

    private fun onModeSelected(mode: DisplayMode) {
        viewModel.setDisplayMode(mode)
        // Mix leaves the panel open so the level buttons stay reachable, and every other mode
        // closes it.
        if (mode != DisplayMode.Mix) {
            setModeVisible(false)
        }
    }

// endregion

// region UI

    @VisibleForTesting
    internal fun setModeButtons(mode: DisplayMode) {
        viewBinding?.run {
            // The parallax button is enabled only in Mix or PictureInPicture.
            val isZoomable = mode == DisplayMode.Mix || mode == DisplayMode.PictureInPicture
            // The area and spot tools are shown only in Mix or Thermal.
            val isThermal = mode == DisplayMode.Mix || mode == DisplayMode.Thermal

            areaToggle.isVisible = isThermal
            ffcButton.isVisible = mode != DisplayMode.Visual
            isothermToggle.isVisible = mode != DisplayMode.Visual
            // Levels appear only if the panel is already open, so switching to Mix while it is
            // closed keeps them hidden until setModeVisible(true).
            msxGroup.isVisible = mode == DisplayMode.Mix && modeGroup.isVisible
            // setModeVisible later reads this selection to decide whether the levels are shown.
            msxToggle.isSelected = mode == DisplayMode.Mix
            parallaxButton.isEnabled = isZoomable
            pictureToggle.isSelected = mode == DisplayMode.PictureInPicture
            sideToggle.isSelected = mode == DisplayMode.SideBySide
            spotToggle.isVisible = isThermal
            thermalToggle.isSelected = mode == DisplayMode.Thermal
            visualToggle.isSelected = mode == DisplayMode.Visual
            modeToggle.setStartDrawable(mode.drawableId)
            // The side button's background corner depends on whether the mode is Mix.
            sideToggle.setBackgroundResource(
                when (mode) {
                    DisplayMode.Mix -> PilotkitR.drawable.bg_toggle_corner_bottom_start
                    else -> PilotkitR.drawable.bg_toggle_corner_bottom
                }
            )
        }
    }

    private fun setModeVisible(isVisible: Boolean) {
        viewBinding?.run {
            modeGroup.isVisible = isVisible
            modeToggle.isSelected = isVisible
            // msxToggle's selection stands for the current mode being Mix. Opening the panel in
            // Thermal mode therefore leaves the levels hidden.
            msxGroup.isVisible = isVisible && msxToggle.isSelected
        }
    }

    @VisibleForTesting
    internal fun setMsxButtons(level: MsxLevel) {
        viewBinding?.run {
            highToggle.isSelected = level == MsxLevel.High
            lowToggle.isSelected = level == MsxLevel.Low
            midToggle.isSelected = level == MsxLevel.Mid
            noneToggle.isSelected = level == MsxLevel.None
        }
    }

    /**
     * Builds a max label, the high value, a min label and the low value, with the two labels drawn
     * in red and blue.
     */
    private fun setTemperatureText(aggregate: AreaAggregate, unitSystem: UnitSystem) {
        viewBinding?.temperatureText?.run {
            // Inside run, this refers to the TextView, so the fragment's resources are taken
            // through the qualified this.
            val fragmentResources = this@Xt2PillbarFragment.resources
            val builder = SpannableStringBuilder().apply {
                val maxColor = getColor(PilotkitR.color.red_100)
                // The end of the span is exclusive, so the temperature appended next does not take
                // the label's color.
                append(getText(PilotkitR.string.thermal_area_tool_max), ForegroundColorSpan(maxColor), Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
                append(aggregate.high.celsiusToString(fragmentResources, unitSystem))
                val minColor = getColor(PilotkitR.color.blue)
                append(getText(PilotkitR.string.thermal_area_tool_min), ForegroundColorSpan(minColor), Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
                append(aggregate.low.celsiusToString(fragmentResources, unitSystem))
            }
            text = builder
        }
    }

    @VisibleForTesting
    internal fun setThermalButtons(overlay: ThermalOverlay) {
        viewBinding?.run {
            // The temperature readout is shown only for the area and spot tools.
            val isAreaOrSpot = overlay == ThermalOverlay.AreaTool || overlay == ThermalOverlay.SpotTool
            areaToggle.isSelected = overlay == ThermalOverlay.AreaTool
            parallaxButton.isSelected = overlay == ThermalOverlay.Parallax
            spotToggle.isSelected = overlay == ThermalOverlay.SpotTool
            temperatureText.isVisible = isAreaOrSpot
            // Any active overlay closes the mode panel.
            if (overlay != ThermalOverlay.None) {
                setModeVisible(false)
            }
            // The isotherm toggle switches the overlay off while active and on otherwise
            if (overlay == ThermalOverlay.Isotherm) {
                // Both branches replace the listener each time an overlay is observed, so a tap
                // always acts on the latest overlay.
                isothermToggle.onClick { viewModel.setThermalOverlay(ThermalOverlay.None) }
            } else {
                isothermToggle.onClick { viewModel.setThermalOverlay(ThermalOverlay.Isotherm) }
            }
            // The area button's background depends on whether the area or spot tool is active.
            areaToggle.setBackgroundResource(
                when (isAreaOrSpot) {
                    true -> PilotkitR.drawable.bg_toggle
                    false -> PilotkitR.drawable.bg_toggle_corner_start
                }
            )
        }
    }

// endregion

// region thermal overlay listeners

    @VisibleForTesting
    internal fun toggleAreaTool() {
        // Does nothing without a binding.
        val areaTool = viewBinding?.areaToggle ?: return
        // The area button's selection mirrors the last observed overlay. If it is selected, a tap
        // turns overlays off; otherwise the tap makes AreaTool the single overlay and replaces any
        // other.
        val overlay = if (areaTool.isSelected) ThermalOverlay.None else ThermalOverlay.AreaTool
        viewModel.setThermalOverlay(overlay)
    }

    @VisibleForTesting
    internal fun toggleParallax() {
        val button = viewBinding?.parallaxButton ?: return
        // Works the same way for parallax: when the button is selected a tap clears the overlay,
        // otherwise it sets Parallax.
        val overlay = if (button.isSelected) ThermalOverlay.None else ThermalOverlay.Parallax
        viewModel.setThermalOverlay(overlay)
    }

    @VisibleForTesting
    internal fun toggleSpotTool() {
        val spotTool = viewBinding?.spotToggle ?: return
        // Works the same way for the spot tool: when the button is selected a tap clears the
        // overlay, otherwise it sets SpotTool.
        val overlay = if (spotTool.isSelected) ThermalOverlay.None else ThermalOverlay.SpotTool
        viewModel.setThermalOverlay(overlay)
    }

// endregion

}
