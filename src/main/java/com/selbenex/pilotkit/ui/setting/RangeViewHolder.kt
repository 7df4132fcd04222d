/*
 * Binds a RangeSettingNode to a row made of a slider, hold-to-repeat minus and plus buttons, a
 * pitch view and value and warning texts. bind stores the node and unit system, then builds a
 * SliderState from the node's range and current value. When that state is null, the controls are
 * disabled and only the text and warning for the stored value are shown. Slider changes refresh
 * the texts live, and releasing the slider or either button pushes the slider value into the node
 * through apply. bind must run before any listener fires, because current and unitSystem are
 * lateinit.
 */
package com.selbenex.pilotkit.ui.setting

import androidx.core.view.isVisible
import androidx.recyclerview.widget.RecyclerView
import com.selbenex.pilotkit.common.extension.context
import com.selbenex.pilotkit.common.extension.onHold
import com.selbenex.pilotkit.databinding.ItemSettingRangeBinding
import com.selbenex.pilotkit.model.setting.type.RangeSettingNode
import com.selbenex.pilotkit.model.storage.UnitSystem
import com.selbenex.pilotkit.ui.SliderState

class RangeViewHolder(
    private val binding: ItemSettingRangeBinding
) : RecyclerView.ViewHolder(binding.root) {

    private lateinit var current: RangeSettingNode
    private lateinit var unitSystem: UnitSystem

    init {
        binding.minusButton.onHold(
            onTouchUp = { onTouchUpSlider() },
            onRepeat = { binding.sliderView.decrement() }
        )

        binding.plusButton.onHold(
            onTouchUp = { onTouchUpSlider() },
            onRepeat = { binding.sliderView.increment() }
        )

        // Live changes only update the texts and warning; the node itself is changed on touch up.
        binding.sliderView.onChange = { (value) ->
            setWarning(value.toInt())
        }

        binding.sliderView.onTouchUp = {
            onTouchUpSlider()
        }
    }

    fun bind(value: RangeSettingNode, system: UnitSystem) {
        current = value
        unitSystem = system

        val state = SliderState.from(value.range, value.current)

        // A null state means no slider could be built from the range and current value, so every
        // control is disabled and the pitch angle is cleared.
        binding.minusButton.isEnabled = state != null
        binding.nameText.text = value.name.getText(context)
        binding.pitchView.isVisible = value.isPitchAngle
        binding.pitchView.setAngle(if (state != null) value.current.toFloat() else null)
        binding.plusButton.isEnabled = state != null
        binding.sliderView.isEnabled = state != null

        if (state != null) {
            binding.pitchView.setRange(value.range.first.toFloat(), value.range.last.toFloat())
            binding.sliderView.setState(state)
        } else {
            // Without a slider, the text and warning still come from the stored value.
            setWarning(value.current.toInt())
        }
    }

    /**
     * Only swaps the node and moves the pitch angle; the slider state and unitSystem from the last
     * bind are kept.
     */
    fun rebind(value: RangeSettingNode) {
        current = value

        if (value.isPitchAngle) {
            binding.pitchView.setAngle(value.current.toFloat())
        }
    }

    internal fun onTouchUpSlider() {
        current.apply(binding.sliderView.value)
    }

    private fun setWarning(value: Int) {
        val warning = current.getWarning(context, unitSystem, value)

        binding.valueText.text = current.getText(context, unitSystem, value)
        // The warning row is hidden for both a null and a blank warning.
        binding.warningText.isVisible = !warning.isNullOrBlank()
        binding.warningText.text = warning
    }
}
