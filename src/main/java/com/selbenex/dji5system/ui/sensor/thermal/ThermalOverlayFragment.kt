/*
 * Connects a thermal camera overlay layout to ThermalOverlayViewModel in both directions. Taps,
 * holds and slider releases on the area, spot, preset, isotherm and zoom controls go to the view
 * model. LiveData observed on the view lifecycle sends area aggregates, spot temperature, preset
 * flags, isotherm slider state, rangefinder data and the active overlay mode back into the views.
 * The binding lives in a nullable field from onViewCreated until onDestroyView, so every setter
 * and observer reads it through a null check and does nothing once the view is gone.
 */
package com.selbenex.dji5system.ui.sensor.thermal

import android.os.Bundle
import android.view.View
import androidx.core.view.isGone
import androidx.core.view.isVisible
import androidx.fragment.app.viewModels
import com.selbenex.dji5system.R
import com.selbenex.dji5system.databinding.FragmentOverlayThermalBinding
import com.selbenex.dji5system.model.ui.ViewRangefinderInfo
import com.selbenex.pilotkit.common.extension.getFactory
import com.selbenex.pilotkit.common.extension.onClick
import com.selbenex.pilotkit.common.extension.onHold
import com.selbenex.pilotkit.common.extension.setCheckedQuietly
import com.selbenex.pilotkit.common.extension.toString
import com.selbenex.pilotkit.model.sensor.camera.IsothermConfig
import com.selbenex.pilotkit.model.sensor.camera.ThermalOverlay
import com.selbenex.pilotkit.model.storage.CenterPointColor
import com.selbenex.pilotkit.model.storage.UnitSystem
import com.selbenex.pilotkit.model.storage.celsiusToString
import com.selbenex.pilotkit.model.storage.metersToString
import com.selbenex.pilotkit.ui.SliderState
import com.selbenex.pilotkit.ui.sensor.AbstractOverlayFragment
import com.selbenex.pilotkit.ui.sensor.tap.bind

class ThermalOverlayFragment : AbstractOverlayFragment(R.layout.fragment_overlay_thermal) {

    // region Fields

    private val viewModel by viewModels<ThermalOverlayViewModel> {
        ThermalOverlayViewModel::class.getFactory(arguments, "index")
    }

    /**
     * Non-null only between onViewCreated and onDestroyView.
     */
    private var viewBinding: FragmentOverlayThermalBinding? = null

    // endregion

    // region Functions

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        val viewBinding = FragmentOverlayThermalBinding.bind(view)

        viewBinding.areaView.onTouchDown = viewModel::setMeasureArea
        viewBinding.fireButton.onClick(viewModel::setFirePreset)
        // Holding minus steps the slider's last thumb down one step. The slider's own touch-up
        // handler is also passed to onHold, so values nudged by the buttons reach the view model
        // by the same path as a drag.
        viewBinding.minusButton.onHold(::onTouchUpSlider) {
            viewBinding.sliderView.decrement(viewBinding.sliderView.lastIndex)
        }
        viewBinding.personButton.onClick(viewModel::setPersonPreset)
        viewBinding.plusButton.onHold(::onTouchUpSlider) {
            viewBinding.sliderView.increment(viewBinding.sliderView.lastIndex)
        }
        // View binding makes this property nullable, so the preset toggle is wired only when the
        // inflated layout contains it.
        viewBinding.presetToggle?.let { presetToggle ->
            presetToggle.onClick {
                // Flips the panel state based on the toggle's current selection: a selected toggle
                // closes the panel, an unselected one opens it.
                setPresets(!presetToggle.isSelected)
            }
        }
        viewBinding.sliderView.onTouchUp = ::onTouchUpSlider
        viewBinding.spotView.onTouchDown = viewModel::setMeasureSpot
        viewBinding.tapView.bind(viewLifecycleOwner, viewModel)
        viewBinding.zoomInButton.onClick(viewModel::zoomMaxIsothermRange)
        viewBinding.zoomOutButton.onClick(viewModel::resetMaxIsothermRange)

        // Set only after the listeners are wired. The observers below read this field rather than
        // the local variable, so they stop touching views once onDestroyView clears it.
        this.viewBinding = viewBinding

        viewModel.areaAggregate.observe(viewLifecycleOwner) { (aggregate, unitSystem) ->
            this.viewBinding?.areaView?.setAggregate(aggregate, unitSystem)
        }
        viewModel.isFireEnabled.observe(viewLifecycleOwner) { this.viewBinding?.fireButton?.isEnabled = it }
        viewModel.isFirePreset.observe(viewLifecycleOwner) { this.viewBinding?.fireButton?.isSelected = it }
        viewModel.isPersonPreset.observe(viewLifecycleOwner) { this.viewBinding?.personButton?.isSelected = it }
        // Two overloads of setIsotherm handle different inputs: this Boolean feeds the switch,
        // while the slider pair below feeds the slider and labels.
        viewModel.isIsothermEnabled.observe(viewLifecycleOwner, ::setIsotherm)
        viewModel.rangeColor.observe(viewLifecycleOwner, ::setRangefinder)
        viewModel.rangeInfo.observe(viewLifecycleOwner, ::setRangefinder)
        viewModel.sliderPair.observe(viewLifecycleOwner) { (state, unitSystem) ->
            setIsotherm(state, unitSystem)
        }
        viewModel.spotTemperature.observe(viewLifecycleOwner) { (temperature, unitSystem) ->
            this.viewBinding?.spotView?.text = temperature.celsiusToString(resources, unitSystem)
        }
        viewModel.thermalOverlay.observe(viewLifecycleOwner, ::setThermalOverlay)
    }

    override fun onDestroyView() {
        viewBinding = null

        super.onDestroyView()
    }

    /**
     * Acts only when the slider reports at least two values. The first two become the lower and
     * upper bounds of a Standard isotherm config, truncated by toInt, so 20.7 and 35.2 become 20
     * and 35.
     */
    private fun onTouchUpSlider() {
        viewBinding?.sliderView?.values?.takeIf {
            it.size > 1
        }?.let {
            viewModel.setIsothermConfig(
                IsothermConfig.Standard(
                    lower = it[0].toInt(),
                    upper = it[1].toInt()
                )
            )
        }
    }

    private fun setIsotherm(isEnabled: Boolean) {
        // Keeps the switch in step with the view model and gives it setIsothermEnabled as its
        // listener.
        viewBinding?.isothermSwitch?.setCheckedQuietly(
            check = isEnabled,
            listener = viewModel::setIsothermEnabled
        )
    }

    /**
     * A null state disables the steppers, slider and zoom buttons and clears both range labels.
     * The slider keeps whatever state it last received, because setState runs only for a non-null
     * state. The thumb formatter is replaced each time, so thumbs follow the current unit system.
     */
    private fun setIsotherm(state: SliderState?, unitSystem: UnitSystem) {
        viewBinding?.let { viewBinding ->
            viewBinding.maximumText.text =
                state?.range?.last?.celsiusToString(resources, unitSystem)
            viewBinding.minimumText.text =
                state?.range?.first?.celsiusToString(resources, unitSystem)
            viewBinding.minusButton.isEnabled = state != null
            viewBinding.plusButton.isEnabled = state != null
            viewBinding.sliderView.isEnabled = state != null
            viewBinding.sliderView.thumbFormatter = {
                it.celsiusToString(resources, unitSystem)
            }
            viewBinding.zoomInButton.isEnabled = state != null
            viewBinding.zoomOutButton.isEnabled = state != null
            state?.let(viewBinding.sliderView::setState)
        }
    }

    private fun setPresets(isOpen: Boolean) {
        viewBinding?.let { viewBinding ->
            viewBinding.presetGroup?.isVisible = isOpen
            viewBinding.presetToggle?.isSelected = isOpen
        }
    }

    private fun setRangefinder(color: CenterPointColor) {
        val viewBinding = this.viewBinding ?: return
        // This local shadows the enum parameter with the colour value resolved for the current
        // context. The same value then tints the icon and the text.
        val color = color.getColor(requireContext())

        viewBinding.rangeImage.drawable.setTint(color)
        viewBinding.rangeText.setTextColor(color)
    }

    /**
     * A Full value shows the icon, and an Enabled value shows the text, so each control's
     * visibility depends on which subtype arrives. A missing distance or location is shown as the
     * common dash, and lengthSystem chooses between the imperial and metric templates.
     */
    private fun setRangefinder(info: ViewRangefinderInfo) {
        viewBinding?.let { viewBinding ->
            viewBinding.rangeImage.isVisible = info is ViewRangefinderInfo.Full
            viewBinding.rangeText.isVisible = info is ViewRangefinderInfo.Enabled
            (info as? ViewRangefinderInfo.Enabled)?.let { info ->
                val dash = getString(com.selbenex.pilotkit.R.string.common_dash)
                val distance = info.info.distance?.metersToString(info.lengthSystem) ?: dash
                val location = info.info.location?.toString(info.coordinateSystem) ?: dash

                viewBinding.rangeText.text = if (info.lengthSystem == UnitSystem.Imperial) {
                    getString(com.selbenex.pilotkit.R.string.rangefinder_imperial, distance, location)
                } else {
                    getString(com.selbenex.pilotkit.R.string.rangefinder_metric, distance, location)
                }
            }
        }
    }

    /**
     * Exactly one of the area, isotherm and spot views is visible for any one mode. Leaving
     * isotherm mode hides the preset panel and deselects its toggle, so the panel starts closed
     * the next time.
     */
    private fun setThermalOverlay(overlay: ThermalOverlay) {
        viewBinding?.let { viewBinding ->
            viewBinding.areaView.isVisible = overlay == ThermalOverlay.AreaTool
            viewBinding.isothermGroup.isVisible = overlay == ThermalOverlay.Isotherm
            viewBinding.spotView.isVisible = overlay == ThermalOverlay.SpotTool

            if (overlay != ThermalOverlay.Isotherm) {
                viewBinding.presetGroup?.isGone = true
                viewBinding.presetToggle?.isSelected = false
            }
        }
    }

    // endregion
}
