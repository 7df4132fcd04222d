/*
 * Drives a thermal camera pill bar: it reflects view-model state in toggle buttons and a
 * temperature readout, and sends button taps back to the view model. onViewCreated binds the
 * views, wires the clicks, then observes LiveData. Each observer writes through the nullable
 * binding, which onDestroyView clears. The area and spot toggles get their selected state from the
 * thermal overlay, and their click handlers read that state back to pick the next overlay, so the
 * overlay observer must have run first. The isotherm toggle's click handler is replaced on every
 * overlay change.
 */
package com.selbenex.dji4system.ui.sensor.xt

import android.os.Bundle
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.view.View
import androidx.annotation.VisibleForTesting
import androidx.fragment.app.viewModels
import com.selbenex.dji4system.R
import com.selbenex.dji4system.databinding.FragmentPillbarXtBinding
import com.selbenex.pilotkit.common.extension.getColor
import com.selbenex.pilotkit.common.extension.getFactory
import com.selbenex.pilotkit.common.extension.onClick
import com.selbenex.pilotkit.model.sensor.camera.ThermalOverlay
import com.selbenex.pilotkit.model.storage.UnitSystem
import com.selbenex.pilotkit.model.storage.celsiusToString
import com.selbenex.pilotkit.model.ui.AreaAggregate
import com.selbenex.pilotkit.ui.sensor.AbstractPillbarFragment
import com.selbenex.pilotkit.R as PilotKitR

class XtPillbarFragment : AbstractPillbarFragment(R.layout.fragment_pillbar_xt) {

    /**
     * Set only between onViewCreated and onDestroyView; every use is null-checked, so a late
     * observer callback or tap does nothing.
     */
    private var viewBinding: FragmentPillbarXtBinding? = null

    private val viewModel: XtPillbarViewModel by viewModels {
        // The factory is built from this fragment's arguments and the key "index".
        XtPillbarViewModel::class.getFactory(arguments, "index")
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        viewBinding = FragmentPillbarXtBinding.bind(view).apply {
            areaToggle.onClick { toggleAreaTool() }
            ffcButton.onClick(viewModel::setFlatFieldCorrection)
            spotToggle.onClick { toggleSpotTool() }
            thermalZoomButton.onClick(viewModel::toggleThermalZoomLevel)
        }

        // Observers are tied to viewLifecycleOwner so they stop with the view; each reading
        // arrives paired with the unit system used to format it.
        viewModel.areaAggregate.observe(viewLifecycleOwner) { (areaAggregate, unitSystem) ->
            setTemperatureText(areaAggregate, unitSystem)
        }

        viewModel.isAreaEnabled.observe(viewLifecycleOwner) { isAreaEnabled ->
            viewBinding?.areaToggle?.isEnabled = isAreaEnabled
        }

        viewModel.isIsothermEnabled.observe(viewLifecycleOwner) { isIsothermEnabled ->
            viewBinding?.isothermToggle?.isSelected = isIsothermEnabled
        }

        viewModel.spotTemperature.observe(viewLifecycleOwner) { (spotTemperature, unitSystem) ->
            viewBinding?.temperatureText?.text = spotTemperature.celsiusToString(resources, unitSystem)
        }

        viewModel.thermalOverlay.observe(viewLifecycleOwner) { thermalOverlay ->
            setThermalButtons(thermalOverlay)
        }

        viewModel.thermalZoomLevel.observe(viewLifecycleOwner) { zoomLevel ->
            viewBinding?.thermalZoomButton?.text = getString(PilotKitR.string.zoom_times, zoomLevel.toString())
        }
    }

    override fun onDestroyView() {
        // Cleared before super so no reference to the destroyed view hierarchy remains.
        viewBinding = null
        super.onDestroyView()
    }

    private fun setTemperatureText(areaAggregate: AreaAggregate, unitSystem: UnitSystem) {
        viewBinding?.temperatureText?.let { textView ->
            SpannableStringBuilder().apply {
                val colorSpan = ForegroundColorSpan(getColor(PilotKitR.color.red_100))
                // Each start offset is taken before its label is appended, so a span covers only
                // that label: the max label is red, the min label blue, and the values stay
                // uncolored.
                var start = length
                append(getText(PilotKitR.string.thermal_area_tool_max))
                // SPAN_INCLUSIVE_EXCLUSIVE does not extend the span over text appended at its end,
                // which keeps the value that follows uncolored.
                setSpan(colorSpan, start, length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
                append(areaAggregate.high.celsiusToString(resources, unitSystem))

                start = length
                val blueSpan = ForegroundColorSpan(getColor(PilotKitR.color.blue))
                append(getText(PilotKitR.string.thermal_area_tool_min))
                setSpan(blueSpan, start, length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
                append(areaAggregate.low.celsiusToString(resources, unitSystem))
            }.also {
                textView.text = it
            }
        }
    }

    @VisibleForTesting
    internal fun setThermalButtons(thermalOverlay: ThermalOverlay) {
        // Returns early when no view exists.
        val viewBinding = this.viewBinding ?: return

        // The temperature text is shown only for AreaTool or SpotTool; Isotherm and None hide it.
        val isAnyToolEnabled = thermalOverlay == ThermalOverlay.AreaTool
                || thermalOverlay == ThermalOverlay.SpotTool
        viewBinding.areaToggle.isSelected = thermalOverlay == ThermalOverlay.AreaTool
        viewBinding.spotToggle.isSelected = thermalOverlay == ThermalOverlay.SpotTool
        viewBinding.temperatureText.visibility = if (isAnyToolEnabled) View.VISIBLE else View.GONE
        // Makes the isotherm toggle an on/off switch: tapping while isotherm is active sets None,
        // and otherwise sets Isotherm, which replaces an active area or spot tool.
        if (thermalOverlay == ThermalOverlay.Isotherm) {
            viewBinding.isothermToggle.onClick {
                viewModel.setThermalOverlay(ThermalOverlay.None)
            }
        } else {
            viewBinding.isothermToggle.onClick {
                viewModel.setThermalOverlay(ThermalOverlay.Isotherm)
            }
        }
        viewBinding.areaToggle.run {
            if (isAnyToolEnabled) {
                setBackgroundResource(PilotKitR.drawable.bg_toggle)
            } else {
                setBackgroundResource(PilotKitR.drawable.bg_toggle_corner_start)
            }
        }
    }

    @VisibleForTesting
    internal fun toggleAreaTool() {
        // Treats the toggle's selected state as the current overlay, e.g. with SpotTool active,
        // tapping area sets AreaTool and tapping it again sets None; does nothing when there is no
        // view.
        val isAreaToggleEnabled = viewBinding?.areaToggle?.isSelected ?: return
        viewModel.setThermalOverlay(if (isAreaToggleEnabled) ThermalOverlay.None else ThermalOverlay.AreaTool)
    }

    @VisibleForTesting
    internal fun toggleSpotTool() {
        // Same scheme as toggleAreaTool, choosing between SpotTool and None.
        val isSpotToggleEnabled = viewBinding?.spotToggle?.isSelected ?: return
        viewModel.setThermalOverlay(if (isSpotToggleEnabled) ThermalOverlay.None else ThermalOverlay.SpotTool)
    }
}
