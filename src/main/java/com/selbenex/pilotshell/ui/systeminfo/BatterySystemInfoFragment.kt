package com.selbenex.pilotshell.ui.systeminfo

import android.os.Bundle
import android.view.View
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import com.selbenex.pilotkit.model.storage.UnitSystem
import com.selbenex.pilotkit.model.storage.celsiusToFahrenheit
import com.selbenex.pilotkit.model.toString
import com.selbenex.pilotshell.R
import com.selbenex.pilotshell.databinding.FragmentSystemsInfoBatteryBinding
import kotlin.math.roundToInt

class BatterySystemInfoFragment : Fragment(R.layout.fragment_systems_info_battery) {
    private val viewModel: BatterySystemInfoViewModel by viewModels()

    private var viewBinding: FragmentSystemsInfoBatteryBinding? = null

    // Android Lifecycle
    // ----------------------------------------------------------------------------------

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // The binding is held only between onViewCreated and onDestroyView, because the fragment
        // can outlive its view; every setter checks it for null.
        viewBinding = FragmentSystemsInfoBatteryBinding.bind(view)

        // Observers are tied to viewLifecycleOwner so they are removed with the view and never
        // write into a destroyed binding.
        viewModel.batteryCount.observe(viewLifecycleOwner) { setBatteryCount(it) }
        // Charge arrives as (mAh, percent) and temperature as (value, units).
        viewModel.charge.observe(viewLifecycleOwner) { setCharge(it.first, it.second) }
        viewModel.current.observe(viewLifecycleOwner) { setCurrent(it) }
        viewModel.temperature.observe(viewLifecycleOwner) { setTemperature(it.first, it.second) }
        viewModel.voltage.observe(viewLifecycleOwner) { setVoltage(it) }

        viewBinding?.batteryTab1?.setOnClickListener { selectTab(0) }
        viewBinding?.batteryTab2?.setOnClickListener { selectTab(1) }
    }

    override fun onDestroyView() {
        viewBinding = null
        super.onDestroyView()
    }

    // Interactions
    // ----------------------------------------------------------------------------------

    /**
     * Selects the battery tab for [index]. [BatterySystemInfoViewModel.selectBattery] is
     * always invoked, while the selected state of the tabs is only updated when
     * [viewBinding] is non-null.
     *
     * @param index zero-based index of the selected battery.
     */
    private fun selectTab(index: Int) {
        viewModel.selectBattery(index)

        // Update the selected state of the tabs.
        viewBinding?.apply {
            batteryTab1.isSelected = index == 0
            batteryTab2.isSelected = index == 1
        } ?: return
    }

    /**
     * @param count defines the number of available battery info(i.e., tabs available to
     * select).
     */
    internal fun setBatteryCount(count: Int) {
        viewBinding?.apply {
            val showTabs = count > 1
            // This must be read before the visibility is changed below, or it could never be true
            // when the tabs are being shown.
            val tabsCurrentlyHidden = batteryTabsLayout.visibility != View.VISIBLE

            batteryTabsLayout.visibility = if (showTabs) View.VISIBLE else View.GONE

            // Select the first tab when the tabs become visible.
            if (showTabs && tabsCurrentlyHidden) {
                // The first tab is selected only when the tabs go from hidden to shown, so later
                // count updates above one keep the user's choice. A count of 0 or 1 hides the
                // tabs.
                selectTab(0)
            }
        }
    }

    // State helpers
    // ----------------------------------------------------------------------------------

    /**
     * Updates the battery remaining.
     *
     * @param mAh current amount of charge in the battery in mAh (milli-amp hours).
     * @param percent percent of the battery that is still remaining.
     */
    private fun setCharge(mAh: Int, percent: Int) {
        viewBinding?.apply {
            batteryRemainingText.text =
                getString(R.string.systems_info_battery_remaining_with_percent, mAh, percent)
            // Each text and its separator are made visible once the first value for it arrives.
            batteryRemainingText.visibility = View.VISIBLE
            separator3View.visibility = View.VISIBLE
        }
    }

    /**
     * Sets the battery current information.
     *
     * @param current instantaneous current flow in the battery.
     */
    internal fun setCurrent(current: Int) {
        viewBinding?.apply {
            batteryCurrentText.text = getString(R.string.systems_info_battery_current, current)
            batteryCurrentText.visibility = View.VISIBLE
            separator1View.visibility = View.VISIBLE
        }
    }

    private fun setTemperature(temp: Int, units: UnitSystem) {
        viewBinding?.apply {
            val text = when (units) {
                UnitSystem.Imperial -> {
                    // The imperial value is rounded to a whole degree after conversion; the metric
                    // branch shows temp unchanged.
                    val tempFahrenheit = temp.celsiusToFahrenheit()
                    getString(R.string.systems_info_battery_temperature_imperial, tempFahrenheit.roundToInt())
                }
                // Metric is default.
                else -> {
                    getString(R.string.systems_info_battery_temperature_metric, temp)
                }
            }

            batteryTemperatureText.text = text
            batteryTemperatureText.visibility = View.VISIBLE
            separator2View.visibility = View.VISIBLE
        }
    }

    /**
     * Sets the battery voltage information.
     * @param millivolt battery voltage in millivolts, shown in volts with two decimals.
     */
    internal fun setVoltage(millivolt: Int) {
        viewBinding?.apply {
            // For example, 12345 mV becomes 12.345 V before formatting.
            val voltage = millivolt / 1000.0
            batteryVoltageText.text = getString(R.string.systems_info_battery_voltage, voltage.toString(2))
            batteryVoltageText.visibility = View.VISIBLE
        }
    }
}
