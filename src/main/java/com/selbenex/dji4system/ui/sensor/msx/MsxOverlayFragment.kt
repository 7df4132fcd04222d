/*
 * Binds a thermal picture-in-picture overlay layout to MsxOverlayViewModel. Touches, button holds
 * and slider releases go to the view model, and its LiveData streams set enabled, selected,
 * visible and text state back on the views. Slider values are committed only on release, so
 * dragging or holding a step button changes the view locally and one setter call carries the final
 * value. The thermal overlay stream picks which tool panel is shown, and the preset group
 * collapses whenever the isotherm panel is not showing. All observers use the view lifecycle, so
 * they stop when the view is destroyed.
 */
package com.selbenex.dji4system.ui.sensor.msx

import android.os.Bundle
import android.view.View
import androidx.fragment.app.viewModels
import com.selbenex.pilotkit.R
import com.selbenex.pilotkit.common.extension.getFactory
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

class MsxOverlayFragment : AbstractOverlayFragment(R.layout.fragment_overlay_pip) {

    /**
     * The factory receives the fragment arguments and the key "index", so each instance's view
     * model depends on what the arguments hold under that key.
     */
    private val viewModel: MsxOverlayViewModel by viewModels {
        MsxOverlayViewModel::class.getFactory(arguments, "index")
    }

    override fun onViewCreated(
        view: View,
        savedInstanceState: Bundle?
    ) {
        with(FragmentOverlayPipBinding.bind(view)) {
            areaView.onTouchDown = this@MsxOverlayFragment.viewModel::setMeasureArea

            fireButton.onClick(this@MsxOverlayFragment.viewModel::setFirePreset)

            // Holding a step button moves the slider in steps, and the first lambda reuses the
            // same commit as a slider touch-up, so the view model gets the final offset rather
            // than each step.
            horizontalMinusButton.onHold({ onTouchUpHorizontal() }) { horizontalSliderView.decrement() }
            horizontalPlusButton.onHold({ onTouchUpHorizontal() }) { horizontalSliderView.increment() }
            horizontalSliderView.onTouchUp = { onTouchUpHorizontal() }

            // The isotherm step buttons move only the last thumb, so with thumbs at 20 and 35 a
            // plus step moves the 35 end while 20 stays put.
            isothermMinusButton.onHold({ onTouchUpIsotherm() }) { isothermSliderView.decrement(isothermSliderView.lastIndex) }
            isothermPlusButton.onHold({ onTouchUpIsotherm() }) { isothermSliderView.increment(isothermSliderView.lastIndex) }
            isothermSliderView.onTouchUp = { onTouchUpIsotherm() }

            parallaxResetButton.onClick(this@MsxOverlayFragment.viewModel::resetOffsets)

            personButton.onClick(this@MsxOverlayFragment.viewModel::setPersonPreset)

            // presetToggle and presetGroup are nullable bindings, present only in some layout
            // variants. The toggle flips from its own isSelected, which setPresets keeps in step
            // with the group's visibility.
            presetToggle?.let { toggle -> toggle.onClick { setPresets(this, !toggle.isSelected) } }

            spotView.onTouchDown = this@MsxOverlayFragment.viewModel::setMeasureSpot

            verticalMinusButton.onHold({ onTouchUpVertical() }) { verticalSliderView.decrement() }
            verticalPlusButton.onHold({ onTouchUpVertical() }) { verticalSliderView.increment() }
            verticalSliderView.onTouchUp = { onTouchUpVertical() }

            zoomInButton.onClick(this@MsxOverlayFragment.viewModel::zoomMaxIsothermRange)
            zoomOutButton.onClick(this@MsxOverlayFragment.viewModel::resetMaxIsothermRange)

            // Each stream emits a pair that is destructured into a value and a unit system, so
            // temperatures are formatted in the chosen units at render time.
            this@MsxOverlayFragment.viewModel.areaAggregate.observe(viewLifecycleOwner) { (aggregate, unitSystem) ->
                areaView.setAggregate(aggregate, unitSystem)
            }
            this@MsxOverlayFragment.viewModel.isFireEnabled.observe(viewLifecycleOwner) { fireButton.isEnabled = it }
            this@MsxOverlayFragment.viewModel.isFirePreset.observe(viewLifecycleOwner) { fireButton.isSelected = it }
            this@MsxOverlayFragment.viewModel.isIsothermEnabled.observe(viewLifecycleOwner) {
                // The switch is updated through setCheckedQuietly, which is also handed
                // setIsothermEnabled as the switch's callback.
                isothermSwitch.setCheckedQuietly(it, this@MsxOverlayFragment.viewModel::setIsothermEnabled)
            }
            this@MsxOverlayFragment.viewModel.isPersonPreset.observe(viewLifecycleOwner) { personButton.isSelected = it }
            this@MsxOverlayFragment.viewModel.offsetHorizontalState.observe(viewLifecycleOwner) { setHorizontal(this, it) }
            this@MsxOverlayFragment.viewModel.offsetVerticalState.observe(viewLifecycleOwner) { setVertical(this, it) }
            this@MsxOverlayFragment.viewModel.sliderPair.observe(viewLifecycleOwner) { (state, unitSystem) ->
                setIsotherm(this, state, unitSystem)
            }
            this@MsxOverlayFragment.viewModel.spotTemperature.observe(viewLifecycleOwner) { (temperature, unitSystem) ->
                spotView.text = temperature.celsiusToString(resources, unitSystem)
            }
            this@MsxOverlayFragment.viewModel.thermalOverlay.observe(viewLifecycleOwner) { setThermalOverlay(this, it) }
        }
    }

    private fun FragmentOverlayPipBinding.onTouchUpHorizontal() {
        viewModel.setHorizontalOffset(horizontalSliderView.value)
    }

    // Two thumbs form a standard isotherm, three an extended one.
    private fun FragmentOverlayPipBinding.onTouchUpIsotherm() {
        val values = isothermSliderView.values
        // Thumb values are truncated by toInt, so thumbs at 20.9 and 35.4 give Standard(20, 35).
        // Any thumb count other than two or three sends nothing.
        when (values.size) {
            2 ->
                viewModel.setIsothermConfig(IsothermConfig.Standard(values[0].toInt(), values[1].toInt()))
            3 ->
                viewModel.setIsothermConfig(IsothermConfig.Extended(values[0].toInt(), values[1].toInt(), values[2].toInt()))
        }
    }

    private fun FragmentOverlayPipBinding.onTouchUpVertical() {
        viewModel.setVerticalOffset(verticalSliderView.value)
    }

    /**
     * A null state disables the step buttons and the slider but leaves the slider at its last
     * values, because setState is skipped.
     */
    private fun setHorizontal(
        binding: FragmentOverlayPipBinding,
        state: SliderState?
    ) {
        binding.apply {
            horizontalMinusButton.isEnabled = state != null
            horizontalPlusButton.isEnabled = state != null
            horizontalSliderView.isEnabled = state != null
            state?.let(horizontalSliderView::setState)
        }
    }

    private fun setIsotherm(
        binding: FragmentOverlayPipBinding,
        state: SliderState?,
        unitSystem: UnitSystem
    ) {
        binding.apply {
            isothermMinusButton.isEnabled = state != null
            isothermPlusButton.isEnabled = state != null
            isothermSliderView.isEnabled = state != null
            // The formatter is replaced on every emission, so a change of unit system relabels the
            // thumbs. A null state clears both range labels by setting their text to null.
            isothermSliderView.thumbFormatter = { it.celsiusToString(resources, unitSystem) }
            maximumText.text = state?.range?.last?.celsiusToString(resources, unitSystem)
            minimumText.text = state?.range?.first?.celsiusToString(resources, unitSystem)
            zoomInButton.isEnabled = state != null
            zoomOutButton.isEnabled = state != null
            state?.let(isothermSliderView::setState)
        }
    }

    private fun setPresets(
        binding: FragmentOverlayPipBinding,
        visible: Boolean
    ) {
        binding.presetGroup?.visibility = if (visible) View.VISIBLE else View.GONE
        binding.presetToggle?.isSelected = visible
    }

    private fun setThermalOverlay(
        binding: FragmentOverlayPipBinding,
        overlay: ThermalOverlay
    ) {
        binding.apply {
            // Each panel is visible only for its own overlay, and Parallax shows both offset
            // layouts. Any other overlay value hides all five panels.
            areaView.visibility = if (overlay == ThermalOverlay.AreaTool) View.VISIBLE else View.GONE
            horizontalLayout.visibility = if (overlay == ThermalOverlay.Parallax) View.VISIBLE else View.GONE
            isothermGroup.visibility = if (overlay == ThermalOverlay.Isotherm) View.VISIBLE else View.GONE
            verticalLayout.visibility = if (overlay == ThermalOverlay.Parallax) View.VISIBLE else View.GONE
            spotView.visibility = if (overlay == ThermalOverlay.SpotTool) View.VISIBLE else View.GONE
        }
        // Leaving the isotherm overlay also hides the presets and deselects the toggle, so they
        // reopen collapsed.
        if (overlay != ThermalOverlay.Isotherm) {
            setPresets(binding, false)
        }
    }

    /**
     * Mirrors setHorizontal for the vertical offset slider and its step buttons, with the same
     * handling of a null state.
     */
    private fun setVertical(
        binding: FragmentOverlayPipBinding,
        state: SliderState?
    ) {
        binding.apply {
            verticalMinusButton.isEnabled = state != null
            verticalPlusButton.isEnabled = state != null
            verticalSliderView.isEnabled = state != null
            state?.let(verticalSliderView::setState)
        }
    }
}
