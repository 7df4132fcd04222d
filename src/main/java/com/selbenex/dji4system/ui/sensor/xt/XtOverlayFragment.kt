/*
 * Binds the XT thermal overlay layout to an XtOverlayViewModel. Clicks, holds and touches on the
 * area, spot, preset, zoom and slider views go to the view model, and its LiveData streams drive
 * the views back. The binding lives in a nullable field that is set in onViewCreated and cleared
 * in onDestroyView, so every observer and helper uses safe calls and does nothing once the view is
 * gone. Slider values are sent only when a touch or hold ends.
 */
package com.selbenex.dji4system.ui.sensor.xt

import android.os.Bundle
import android.view.View
import android.view.View.GONE
import android.view.View.VISIBLE
import androidx.fragment.app.viewModels
import com.selbenex.dji4system.R
import com.selbenex.dji4system.databinding.FragmentOverlayXtBinding
import com.selbenex.pilotkit.common.extension.getFactory
import com.selbenex.pilotkit.common.extension.onClick
import com.selbenex.pilotkit.common.extension.onHold
import com.selbenex.pilotkit.common.extension.setCheckedQuietly
import com.selbenex.pilotkit.model.sensor.camera.IsothermConfig
import com.selbenex.pilotkit.model.sensor.camera.ThermalOverlay
import com.selbenex.pilotkit.model.storage.UnitSystem
import com.selbenex.pilotkit.model.storage.celsiusToString
import com.selbenex.pilotkit.ui.SliderState
import com.selbenex.pilotkit.ui.sensor.AbstractOverlayFragment

/**
 * [XtOverlayFragment] is a [AbstractOverlayFragment] which contains the XT thermal overlay tools.
 */
class XtOverlayFragment : AbstractOverlayFragment(R.layout.fragment_overlay_xt) {

    /**
     * Created lazily on first access and scoped to this fragment, through a factory that is given
     * the fragment arguments and the key "index".
     */
    private val viewModel: XtOverlayViewModel by viewModels {
        XtOverlayViewModel::class.getFactory(arguments, "index")
    }
    /**
     * Held only between onViewCreated and onDestroyView, so that the fragment never keeps views
     * after they are destroyed.
     */
    private var viewBinding: FragmentOverlayXtBinding? = null

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        val binding = FragmentOverlayXtBinding.bind(view)
        binding.areaView.onTouchDown = viewModel::setMeasureArea
        binding.fireButton.onClick(viewModel::setFirePreset)
        // Each hold step moves the slider value at sliderView.lastIndex down. The hold is given
        // onTouchUpSlider, the same handler the slider uses on touch up, so a hold ends in the
        // same isotherm update as dragging.
        binding.minusButton
            .onHold(::onTouchUpSlider) { binding.sliderView.decrement(binding.sliderView.lastIndex) }
        binding.personButton.onClick(viewModel::setPersonPreset)
        binding.plusButton
            .onHold(::onTouchUpSlider) { binding.sliderView.increment(binding.sliderView.lastIndex) }
        // presetToggle is a nullable binding, so it is wired only when the layout has it. Each
        // click flips the presets using the toggle's current selected flag.
        binding.presetToggle?.let { presetToggle ->
            presetToggle.onClick { setPresets(!presetToggle.isSelected) }
        }
        binding.sliderView.onTouchUp = ::onTouchUpSlider
        binding.spotView.onTouchDown = viewModel::setMeasureSpot
        binding.zoomInButton.onClick(viewModel::zoomMaxIsothermRange)
        binding.zoomOutButton.onClick(viewModel::resetMaxIsothermRange)
        // Stored only after all listeners are set, so the observers below find the binding in
        // place.
        viewBinding = binding

        // Setup live data observation.
        viewModel.areaAggregate.observe(viewLifecycleOwner) { (aggregate, unitSystem) ->
            viewBinding?.areaView?.setAggregate(aggregate, unitSystem)
        }
        viewModel.isFireEnabled.observe(viewLifecycleOwner) {
            viewBinding?.fireButton?.isEnabled = it
        }
        viewModel.isFirePreset.observe(viewLifecycleOwner) {
            viewBinding?.fireButton?.isSelected = it
        }
        // The Boolean overload of setIsotherm only syncs the switch.
        viewModel.isIsothermEnabled.observe(viewLifecycleOwner, this::setIsotherm)
        viewModel.isPersonPreset.observe(viewLifecycleOwner) {
            viewBinding?.personButton?.isSelected = it
        }
        viewModel.isSpotMovable.observe(viewLifecycleOwner) { viewBinding?.spotView?.isEnabled = it }
        // The SliderState overload refreshes the slider, the range texts and the enabled state of
        // the controls.
        viewModel.sliderPair.observe(viewLifecycleOwner) { (sliderState, unitSystem) ->
            setIsotherm(sliderState, unitSystem)
        }
        viewModel.spotTemperature.observe(viewLifecycleOwner) { (temperature, unitSystem) ->
            viewBinding?.spotView?.text = temperature.celsiusToString(resources, unitSystem)
        }
        viewModel.thermalOverlay.observe(viewLifecycleOwner, this::setThermalOverlay)
    }

    /**
     * Cleared before super so that callbacks arriving during teardown see null and skip the views.
     */
    override fun onDestroyView() {
        viewBinding = null
        super.onDestroyView()
    }

    /**
     * Invoked when the user releases the slider or a hold button; sends the slider values as an
     * extended isotherm config when there are more than two of them.
     */
    private fun onTouchUpSlider() {
        // Values [20.0, 35.7, 50.0] send Extended(20, 35, 50), because toInt truncates. With fewer
        // than three values nothing is sent, and values beyond the third are ignored.
        viewBinding?.sliderView?.values?.takeIf { it.size > 2 }?.let { values ->
            viewModel.setIsothermConfig(
                IsothermConfig.Extended(values[0].toInt(), values[1].toInt(), values[2].toInt())
            )
        }
    }

    /**
     * Turns the given [isothermEnabled] on or off.
     */
    private fun setIsotherm(isothermEnabled: Boolean) {
        // The view model's setter is passed along as the switch's change handler.
        viewBinding?.isothermSwitch?.setCheckedQuietly(
            isothermEnabled,
            viewModel::setIsothermEnabled
        )
    }

    /**
     * Shows the given [sliderState] on the slider and range texts, disabling the isotherm controls
     * when it is null.
     */
    private fun setIsotherm(sliderState: SliderState?, unitSystem: UnitSystem) {
        viewBinding?.run {
            // A null state or null range sets both texts to null, which clears them.
            maximumText.text = sliderState?.range?.let { range ->
                range.last.celsiusToString(resources, unitSystem)
            }
            minimumText.text = sliderState?.range?.let { range ->
                range.first.celsiusToString(resources, unitSystem)
            }
            minusButton.isEnabled = sliderState != null
            plusButton.isEnabled = sliderState != null
            sliderView.isEnabled = sliderState != null
            // The formatter is set again on every emission, so a change of unit system reformats
            // the thumb labels.
            sliderView.thumbFormatter = { value ->
                value.celsiusToString(resources, unitSystem)
            }
            zoomInButton.isEnabled = sliderState != null
            zoomOutButton.isEnabled = sliderState != null

            // A null state leaves the slider showing its previous values, but disabled.
            if (sliderState != null) {
                sliderView.setState(sliderState)
            }
        }
    }

    /**
     * Shows the presets when [show] is true or hides the presets when [show] is false.
     */
    private fun setPresets(show: Boolean) {
        viewBinding?.run {
            presetGroup?.visibility = if (show) VISIBLE else GONE
            presetToggle?.isSelected = show
        }
    }

    /**
     * Changes the visibility of the overlay views to match the given [thermalOverlay]: only the
     * view of the selected overlay is shown, and the presets are hidden unless
     * [ThermalOverlay.Isotherm] is selected.
     */
    private fun setThermalOverlay(thermalOverlay: ThermalOverlay) {
        viewBinding?.let {
            // For example, SpotTool shows only spotView and hides both areaView and isothermGroup.
            it.areaView.visibility = if (thermalOverlay == ThermalOverlay.AreaTool)
                VISIBLE else GONE
            it.isothermGroup.visibility = if (thermalOverlay == ThermalOverlay.Isotherm)
                VISIBLE else GONE
            it.spotView.visibility = if (thermalOverlay == ThermalOverlay.SpotTool)
                VISIBLE else GONE

            // The presets are only forced closed here. Switching to Isotherm never opens them;
            // that is left to the preset toggle.
            if (thermalOverlay != ThermalOverlay.Isotherm) {
                it.presetGroup?.visibility = GONE
                it.presetToggle?.isSelected = false
            }
        }
    }
}
