/*
 * Shows and edits battery return-to-home settings: a switch for the smart return-to-home flag and
 * two sliders for the critical and low battery thresholds. View model live data pushes stored
 * values into the views. Drags and plus/minus holds change the sliders locally, and both values
 * are sent together through setThresholds only on touch-up or when a hold ends. Moving the low
 * slider narrows the critical slider's range.
 */
package com.selbenex.dji4system.ui.setting.battery

import android.os.Bundle
import android.view.View
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import com.selbenex.dji4system.R
import com.selbenex.dji4system.databinding.FragmentSettingBatteryBinding
import com.selbenex.pilotkit.common.extension.onHold
import com.selbenex.pilotkit.common.extension.setCheckedQuietly

class BatterySettingFragment: Fragment(R.layout.fragment_setting_battery) {
    private val viewModel: BatterySettingViewModel by viewModels()
    private var viewBinding: FragmentSettingBatteryBinding? = null

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        viewBinding = FragmentSettingBatteryBinding.bind(view).also {
            it.apply {
                batterySwitch.visibility = View.VISIBLE
                batterySwitch.setText(com.selbenex.pilotkit.R.string.battery_rth)

                // The callback gets a list, and only its first element is shown as a percentage.
                criticalSliderView.onChange = {
                    criticalText.text = getString(com.selbenex.pilotkit.R.string.unit_percent, it[0])
                }
                criticalSliderView.onTouchUp = { setThresholds() }
                // This starting range is later replaced by onLowChanged, which ties the upper
                // bound to the low slider.
                criticalSliderView.range = 10..45

                lowSliderView.onChange = { onLowChanged(it) }
                lowSliderView.onTouchUp = { setThresholds() }
                lowSliderView.range = 15..50

                // Each click step only moves the slider, and the thresholds are sent once when the
                // hold is canceled, not on every step.
                minusCriticalButton.onHold(
                    onTouchUp = { setThresholds() },
                    onRepeat = criticalSliderView::decrement
                )
                minusLowButton.onHold(
                    onTouchUp = { setThresholds() },
                    onRepeat = lowSliderView::decrement
                )
                plusCriticalButton.onHold(
                    onTouchUp = { setThresholds() },
                    onRepeat = criticalSliderView::increment
                )
                plusLowButton.onHold(
                    onTouchUp = { setThresholds() },
                    onRepeat = lowSliderView::increment
                )
            }
        }

        // The switch state comes from the view model, and viewModel::setSmartRth is passed to
        // setCheckedQuietly as its change handler.
        viewModel.smartRth.observe(viewLifecycleOwner) { value ->
            viewBinding?.batterySwitch?.setCheckedQuietly(value, viewModel::setSmartRth)
        }
        viewModel.thresholdCritical.observe(viewLifecycleOwner) { value ->
            setThresholdCritical(value)
        }
        viewModel.thresholdLow.observe(viewLifecycleOwner) { value ->
            setThresholdLow(value)
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        viewBinding = null
    }

    // The critical threshold must stay at least 5 below the low threshold
    private fun onLowChanged(value: List<Int>) {
        viewBinding?.also { binding ->
            binding.criticalSliderView.range = 10..(value[0] - 5)
            binding.lowText.text = getString(com.selbenex.pilotkit.R.string.unit_percent, value[0])
        }
    }

    private fun setThresholdCritical(threshold: Int) {
        viewBinding?.also {
            it.criticalSliderView.value = threshold
            // The critical rows become visible only after the view model delivers a value.
            it.critical1Layout.visibility = View.VISIBLE
            it.critical2Layout.visibility = View.VISIBLE
            it.separator1View.visibility = View.VISIBLE
        }
    }

    private fun setThresholdLow(threshold: Int) {
        viewBinding?.also {
            it.lowSliderView.value = threshold
            it.low1Layout.visibility = View.VISIBLE
            it.low2Layout.visibility = View.VISIBLE
            it.separator2View.visibility = View.VISIBLE
        }
    }

    private fun setThresholds() {
        // If the binding or either slider value is missing, the return exits without sending, so
        // the two thresholds are never sent apart.
        viewModel.setThresholds(viewBinding?.criticalSliderView?.value ?: return, viewBinding?.lowSliderView?.value ?: return)
    }
}
