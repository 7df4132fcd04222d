/*
 * Shows a thermal camera overlay. onViewCreated binds the layout, wires taps, holds and slider
 * releases to MaxOverlayViewModel actions, and observes the view model's LiveData to update the
 * area, spot, isotherm and rangefinder views. The binding is kept in a nullable field that is
 * cleared in onDestroyView, and every observer and helper reads it through that field and does
 * nothing while it is null. Slider moves reach the view model only through onTouchUpSlider, which
 * builds a standard isotherm config from the slider's first two values. The current ThermalOverlay
 * value decides which of the area, isotherm and spot views are visible.
 */
package com.selbenex.ixteto20system.ui.sensor.max

import android.os.Bundle
import android.view.View
import androidx.annotation.VisibleForTesting
import androidx.core.view.isVisible
import androidx.fragment.app.viewModels
import com.selbenex.ixteto20system.R
import com.selbenex.ixteto20system.databinding.FragmentOverlayMaxBinding
import com.selbenex.pilotkit.common.Either
import com.selbenex.pilotkit.common.extension.onClick
import com.selbenex.pilotkit.common.extension.onHold
import com.selbenex.pilotkit.common.extension.setCheckedQuietly
import com.selbenex.pilotkit.common.extension.toString
import com.selbenex.pilotkit.model.sensor.camera.IsothermConfig
import com.selbenex.pilotkit.model.sensor.camera.RangefinderInfo
import com.selbenex.pilotkit.model.sensor.camera.ThermalOverlay
import com.selbenex.pilotkit.model.storage.CenterPointColor
import com.selbenex.pilotkit.model.storage.CoordinateSystem
import com.selbenex.pilotkit.model.storage.UnitSystem
import com.selbenex.pilotkit.model.storage.celsiusToString
import com.selbenex.pilotkit.model.storage.metersToString
import com.selbenex.pilotkit.ui.SliderState
import com.selbenex.pilotkit.ui.sensor.AbstractOverlayFragment
import com.selbenex.pilotkit.ui.sensor.tap.bind

class MaxOverlayFragment : AbstractOverlayFragment(R.layout.fragment_overlay_max) {
    private val viewModel: MaxOverlayViewModel by viewModels()

    /**
     * Holds the binding only between onViewCreated and onDestroyView so no views are kept after
     * the view is destroyed.
     */
    private var viewBinding: FragmentOverlayMaxBinding? = null

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        val viewBinding = FragmentOverlayMaxBinding.bind(view)
        viewBinding.areaView.onTouchDown = viewModel::setMeasureArea
        viewBinding.fireButton.onClick(viewModel::setFirePreset)
        // Steps the slider while held and commits the range on release.
        viewBinding.minusButton.onHold(::onTouchUpSlider) {
            viewBinding.sliderView.decrement(viewBinding.sliderView.lastIndex)
        }
        viewBinding.personButton.onClick(viewModel::setPersonPreset)
        viewBinding.plusButton.onHold(::onTouchUpSlider) {
            viewBinding.sliderView.increment(viewBinding.sliderView.lastIndex)
        }
        // presetToggle is nullable in the binding, so some layout variants lack it. Each click
        // flips its selected state and shows or hides the preset group to match.
        viewBinding.presetToggle?.let { toggle -> toggle.onClick { setPresets(!toggle.isSelected) } }
        viewBinding.sliderView.onTouchUp = ::onTouchUpSlider
        viewBinding.spotView.onTouchDown = viewModel::setMeasureSpot
        viewBinding.tapView.bind(viewLifecycleOwner, viewModel)
        viewBinding.zoomInButton.onClick(viewModel::zoomMaxIsothermRange)
        viewBinding.zoomOutButton.onClick(viewModel::resetMaxIsothermRange)
        // The binding is stored before any observer is registered, so the observer callbacks below
        // can reach the views through the field.
        this.viewBinding = viewBinding
        viewModel.areaAggregate.observe(viewLifecycleOwner) { (aggregate, unitSystem) ->
            this.viewBinding?.areaView?.setAggregate(aggregate, unitSystem)
        }
        viewModel.isFireEnabled.observe(viewLifecycleOwner) {
            this.viewBinding?.fireButton?.isEnabled = it
        }
        viewModel.isFirePreset.observe(viewLifecycleOwner) {
            this.viewBinding?.fireButton?.isSelected = it
        }
        viewModel.isIsothermEnabled.observe(viewLifecycleOwner, ::setIsotherm)
        viewModel.isPersonPreset.observe(viewLifecycleOwner) {
            this.viewBinding?.personButton?.isSelected = it
        }
        viewModel.rangeColor.observe(viewLifecycleOwner, ::setRangefinder)
        // The rangefinder result, coordinate system and unit system arrive together, so a change
        // in any of them redraws the text.
        viewModel.rangeInfo.observe(viewLifecycleOwner) { (rangeEither, coordinateSystem, unitSystem) ->
            setRangefinder(rangeEither, coordinateSystem, unitSystem)
        }
        viewModel.sliderPair.observe(viewLifecycleOwner) { (sliderState, unitSystem) ->
            setIsotherm(sliderState, unitSystem)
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

    @VisibleForTesting
    internal fun onTouchUpSlider() {
        // Nothing is sent unless the slider reports at least two values. For example, values 20.0
        // and 35.7 become Standard(20, 35), because toInt truncates.
        viewBinding?.sliderView?.values?.takeIf { (it.size > 1) }?.let {
            val config = IsothermConfig.Standard(it[0].toInt(), it[1].toInt())
            viewModel.setIsothermConfig(config)
        }
    }

    @VisibleForTesting
    internal fun setIsotherm(value: Boolean) {
        // Shows the view model's isotherm flag on the switch and passes
        // viewModel::setIsothermEnabled to setCheckedQuietly with the value.
        viewBinding?.isothermSwitch?.setCheckedQuietly(value, viewModel::setIsothermEnabled)
    }

    /**
     * A null sliderState disables every isotherm control, clears the min and max labels and leaves
     * the slider's last state in place. The thumb formatter is replaced on every call, so a unit
     * change also reformats the thumb labels.
     */
    private fun setIsotherm(sliderState: SliderState?, unitSystem: UnitSystem) {
        viewBinding?.let {
            it.maximumText.text = sliderState?.range?.let { range -> range.last.celsiusToString(resources, unitSystem) }
            it.minimumText.text = sliderState?.range?.let { range -> range.first.celsiusToString(resources, unitSystem) }
            it.minusButton.isEnabled = sliderState != null
            it.plusButton.isEnabled = sliderState != null
            it.sliderView.isEnabled = sliderState != null
            it.sliderView.thumbFormatter = { value -> value.celsiusToString(resources, unitSystem) }
            it.zoomInButton.isEnabled = sliderState != null
            it.zoomOutButton.isEnabled = sliderState != null
            sliderState?.let { state -> it.sliderView.setState(state) }
        }
    }

    private fun setPresets(value: Boolean) {
        viewBinding?.let {
            it.presetGroup?.isVisible = value
            it.presetToggle?.isSelected = value
        }
    }

    @VisibleForTesting
    internal fun setRangefinder(value: CenterPointColor) {
        val viewBinding = viewBinding ?: return
        val drawable = viewBinding.rangeImage.drawable
        // The same resolved color tints the icon and colors the text, so both stay in step with
        // the chosen center point color.
        val color = value.getColor(requireContext())
        drawable?.setTint(color)
        // The drawable may be null. In that case the image is reset with null and only the text
        // color changes.
        viewBinding.rangeImage.setImageDrawable(drawable)
        viewBinding.rangeText.setTextColor(color)
    }

    private fun setRangefinder(
        rangeEither: Either<RangefinderInfo, Unit>,
        coordinateSystem: CoordinateSystem,
        unitSystem: UnitSystem
    ) {
        val viewBinding = viewBinding ?: return
        // Left carries a RangefinderInfo and any other case means no reading. Without a reading,
        // the image and text are hidden, but the text is still filled with dashes for distance and
        // location.
        val rangeInfo = rangeEither as? Either.Left
        val isSuccess = rangeEither is Either.Left
        val rangeDistance = rangeInfo?.left?.distance?.metersToString(unitSystem)
            ?: getString(com.selbenex.pilotkit.R.string.common_dash)
        val rangeLocation = rangeInfo?.left?.location?.toString(coordinateSystem)
            ?: getString(com.selbenex.pilotkit.R.string.common_dash)
        viewBinding.rangeImage.isVisible = isSuccess
        viewBinding.rangeText.isVisible = isSuccess
        // Only UnitSystem.Imperial uses the imperial template. Every other unit system falls
        // through to the metric one.
        viewBinding.rangeText.text = if (unitSystem == UnitSystem.Imperial) {
            getString(com.selbenex.pilotkit.R.string.rangefinder_imperial, rangeDistance, rangeLocation)
        } else {
            getString(com.selbenex.pilotkit.R.string.rangefinder_metric, rangeDistance, rangeLocation)
        }
    }

    @VisibleForTesting
    internal fun setThermalOverlay(value: ThermalOverlay) {
        viewBinding?.let {
            it.areaView.isVisible = value == ThermalOverlay.AreaTool
            it.isothermGroup.isVisible = value == ThermalOverlay.Isotherm
            it.spotView.isVisible = value == ThermalOverlay.SpotTool
            // When any overlay other than isotherm is shown, the preset group is closed and the
            // toggle is deselected, so the presets start hidden when the isotherm overlay returns.
            if (value != ThermalOverlay.Isotherm) {
                it.presetGroup?.isVisible = false
                it.presetToggle?.isSelected = false
            }
        }
    }
}
