/*
 * Connects a picture-in-picture thermal overlay layout to its view model in both directions.
 * Sliders, plus/minus buttons and touch views send offsets, isotherm bounds, presets and measure
 * points to the view model. Its LiveData streams send enable states, slider states, readings and
 * the active overlay back into the views. Offsets and isotherm bounds go to the view model when a
 * slider touch or a button hold ends, not on each step. The current ThermalOverlay chooses which
 * control groups are visible, and the preset panel is closed whenever the isotherm overlay is not
 * shown.
 */
package com.selbenex.ixteto15system.ui.sensor.dual640t

import android.os.Bundle
import android.view.View
import androidx.fragment.app.viewModels
import com.selbenex.pilotkit.R
import com.selbenex.pilotkit.common.extension.onClick
import com.selbenex.pilotkit.common.extension.onHold
import com.selbenex.pilotkit.common.extension.setCheckedQuietly
import com.selbenex.pilotkit.databinding.FragmentOverlayPipBinding
import com.selbenex.pilotkit.model.sensor.camera.IsothermConfig
import com.selbenex.pilotkit.model.sensor.camera.ThermalOverlay
import com.selbenex.pilotkit.model.storage.UnitSystem
import com.selbenex.pilotkit.model.storage.celsiusToString
import com.selbenex.pilotkit.ui.SliderState
import com.selbenex.pilotkit.ui.sensor.AbstractOverlayFragment

class Dual640tOverlayFragment : AbstractOverlayFragment(R.layout.fragment_overlay_pip) {
    /**
     * The viewModels() delegate scopes this view model to the fragment, so it outlives view
     * recreation while the fragment lives.
     */
    private val viewModel: Dual640tOverlayViewModel by viewModels()

    /**
     * Reads the slider's value at release time and sends it; both slider touch-up and the end of a
     * plus/minus hold call this, so intermediate steps are never sent.
     */
    private fun onTouchUpHorizontal(binding: FragmentOverlayPipBinding) = with(binding) {
        viewModel.setHorizontalOffset(horizontalSliderView.value)
    }

    private fun onTouchUpVertical(binding: FragmentOverlayPipBinding) = with(binding) {
        viewModel.setVerticalOffset(verticalSliderView.value)
    }

    private fun onTouchUpIsotherm(binding: FragmentOverlayPipBinding) = with(binding) {
        val values = isothermSliderView.values
        // A standard isotherm needs both a lower and an upper thumb value
        if (values.size > 1) {
            // toInt truncates toward zero, so thumbs at 20.0 and 35.7 become Standard(20, 35), and
            // -2.5 becomes -2.
            viewModel.setIsothermConfig(IsothermConfig.Standard(values[0].toInt(), values[1].toInt()))
        }
    }

    /**
     * A null state disables the slider and both buttons and keeps the slider's last state; a
     * non-null state enables them and applies it.
     */
    private fun setHorizontal(binding: FragmentOverlayPipBinding, sliderState: SliderState?) = with(binding) {
        horizontalMinusButton.isEnabled = sliderState != null
        horizontalPlusButton.isEnabled = sliderState != null
        horizontalSliderView.isEnabled = sliderState != null
        if (sliderState != null) {
            horizontalSliderView.setState(sliderState)
        }
    }

    private fun setVertical(binding: FragmentOverlayPipBinding, sliderState: SliderState?) = with(binding) {
        verticalMinusButton.isEnabled = sliderState != null
        verticalPlusButton.isEnabled = sliderState != null
        verticalSliderView.isEnabled = sliderState != null
        if (sliderState != null) {
            verticalSliderView.setState(sliderState)
        }
    }

    /**
     * The thumb formatter and the min/max labels are rebuilt on every emission, so a unit-system
     * change relabels them even when the range is unchanged. With a null state both labels are
     * cleared to null and the zoom buttons are disabled along with the slider.
     */
    private fun setIsotherm(binding: FragmentOverlayPipBinding, sliderState: SliderState?, unitSystem: UnitSystem) = with(binding) {
        isothermMinusButton.isEnabled = sliderState != null
        isothermPlusButton.isEnabled = sliderState != null
        isothermSliderView.isEnabled = sliderState != null
        isothermSliderView.thumbFormatter = { it.celsiusToString(resources, unitSystem) }
        maximumText.text = sliderState?.range?.last?.celsiusToString(resources, unitSystem)
        minimumText.text = sliderState?.range?.first?.celsiusToString(resources, unitSystem)
        zoomInButton.isEnabled = sliderState != null
        zoomOutButton.isEnabled = sliderState != null
        if (sliderState != null) {
            isothermSliderView.setState(sliderState)
        }
    }

    private fun setPresets(binding: FragmentOverlayPipBinding, visible: Boolean) = with(binding) {
        // presetGroup and presetToggle are nullable in the binding, so these calls do nothing in a
        // layout that lacks them.
        presetGroup?.visibility = if (visible) View.VISIBLE else View.GONE
        // The toggle's selection mirrors the panel's visibility, and the click handler reads it to
        // decide the next state.
        presetToggle?.isSelected = visible
    }

    private fun setThermalOverlay(binding: FragmentOverlayPipBinding, overlay: ThermalOverlay) = with(binding) {
        areaView.visibility = if (overlay == ThermalOverlay.AreaTool) View.VISIBLE else View.GONE
        horizontalLayout.visibility = if (overlay == ThermalOverlay.Parallax) View.VISIBLE else View.GONE
        isothermGroup.visibility = if (overlay == ThermalOverlay.Isotherm) View.VISIBLE else View.GONE
        verticalLayout.visibility = if (overlay == ThermalOverlay.Parallax) View.VISIBLE else View.GONE
        spotView.visibility = if (overlay == ThermalOverlay.SpotTool) View.VISIBLE else View.GONE

        // Leaving the isotherm overlay closes the preset panel and clears the toggle. Returning
        // does not reopen it; the user must tap the toggle again.
        if (overlay != ThermalOverlay.Isotherm) {
            presetGroup?.visibility = View.GONE
            presetToggle?.isSelected = false
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // The single binding is captured by every listener and observer below. Observers use
        // viewLifecycleOwner, so they stop when this view is destroyed.
        val binding = FragmentOverlayPipBinding.bind(view)

        binding.areaView.onTouchDown = viewModel::setMeasureArea
        binding.fireButton.onClick(viewModel::setFirePreset)
        // onHold: the first block runs on release, the trailing block repeats while held
        binding.horizontalMinusButton.onHold({ onTouchUpHorizontal(binding) }) { binding.horizontalSliderView.decrement() }
        binding.horizontalPlusButton.onHold({ onTouchUpHorizontal(binding) }) { binding.horizontalSliderView.increment() }
        binding.horizontalSliderView.onTouchUp = { onTouchUpHorizontal(binding) }
        // Both isotherm buttons step only the thumb at lastIndex. With two thumbs, that is the
        // upper bound, and the lower one stays put.
        binding.isothermMinusButton.onHold({ onTouchUpIsotherm(binding) }) { binding.isothermSliderView.decrement(binding.isothermSliderView.lastIndex) }
        binding.isothermPlusButton.onHold({ onTouchUpIsotherm(binding) }) { binding.isothermSliderView.increment(binding.isothermSliderView.lastIndex) }
        binding.isothermSliderView.onTouchUp = { onTouchUpIsotherm(binding) }
        binding.parallaxResetButton.onClick(viewModel::resetOffsets)
        binding.personButton.onClick(viewModel::setPersonPreset)
        // Tapping flips the toggle's current selection, which opens or closes the panel.
        binding.presetToggle?.let { toggle -> toggle.onClick { setPresets(binding, !toggle.isSelected) } }
        binding.spotView.onTouchDown = viewModel::setMeasureSpot
        binding.verticalMinusButton.onHold({ onTouchUpVertical(binding) }) { binding.verticalSliderView.decrement() }
        binding.verticalPlusButton.onHold({ onTouchUpVertical(binding) }) { binding.verticalSliderView.increment() }
        binding.verticalSliderView.onTouchUp = { onTouchUpVertical(binding) }
        binding.zoomInButton.onClick(viewModel::zoomMaxIsothermRange)
        binding.zoomOutButton.onClick(viewModel::resetMaxIsothermRange)

        // Each emission is a pair of aggregate and range, destructured and passed to the area view
        // together.
        viewModel.areaAggregate.observe(viewLifecycleOwner) { (aggregate, range) ->
            binding.areaView.setAggregate(aggregate, range)
        }
        viewModel.isFireEnabled.observe(viewLifecycleOwner) { binding.fireButton.isEnabled = it }
        viewModel.isFirePreset.observe(viewLifecycleOwner) { binding.fireButton.isSelected = it }
        viewModel.isIsothermEnabled.observe(viewLifecycleOwner) { binding.isothermSwitch.setCheckedQuietly(it, viewModel::setIsothermEnabled) }
        viewModel.isPersonPreset.observe(viewLifecycleOwner) { binding.personButton.isSelected = it }
        viewModel.offsetHorizontalState.observe(viewLifecycleOwner) { setHorizontal(binding, it) }
        viewModel.offsetVerticalState.observe(viewLifecycleOwner) { setVertical(binding, it) }
        viewModel.sliderPair.observe(viewLifecycleOwner) { (sliderState, unitSystem) -> setIsotherm(binding, sliderState, unitSystem) }
        // The temperature is formatted again on each emission using the unit system that arrives
        // with it.
        viewModel.spotTemperature.observe(viewLifecycleOwner) { (temperature, unitSystem) -> binding.spotView.text = temperature.celsiusToString(resources, unitSystem) }
        viewModel.thermalOverlay.observe(viewLifecycleOwner) { setThermalOverlay(binding, it) }
    }
}
