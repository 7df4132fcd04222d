/*
 * Combines a Material slider with a label, a formatted value readout, hold-to-repeat step buttons
 * and an optional AngleView that shows the value as an angle. A slider change goes through the
 * listener that the onChange setter installs. That listener passes the value to the callback
 * unless guardChange is set, then calls render to refresh the readout and the angle. setValue and
 * setValueRange are the paths for updates from outside, and both snap or clamp the value so the
 * slider accepts it. Because render runs from that listener, the readout only follows slider
 * changes once onChange has been assigned.
 */
package com.selbenex.pilotkit.ui

import android.content.Context
import android.util.AttributeSet
import android.widget.ImageButton
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.isGone
import androidx.core.view.isVisible
import com.selbenex.pilotkit.R
import com.selbenex.pilotkit.common.extension.onHold
import com.selbenex.pilotkit.common.extension.roundToDotZero
import com.selbenex.pilotkit.common.extension.roundToMultipleOf
import com.selbenex.pilotkit.model.storage.UnitSystem
import com.google.android.material.slider.Slider
import kotlin.properties.Delegates

class FractionalSliderLayout : ConstraintLayout {

    private val nameText: TextView
    private val valueText: TextView
    private val gimbalPitchView: AngleView
    private val valueUpBtn: ImageButton
    private val valueDownBtn: ImageButton
    internal val valueSlider: Slider

    /**
     * The layout is inflated into this view itself, so the children are looked up on it. With no
     * attributes, applyStyles falls back to defaults, which leaves the angle view hidden and both
     * formats at their default.
     */
    constructor(context: Context) : super(context) {
        val view = inflate(context, R.layout.layout_fractional_slider, this)
        nameText = view.findViewById(R.id.nameText)
        valueText = view.findViewById(R.id.valueText)
        gimbalPitchView = view.findViewById(R.id.gimbalPitchView)
        valueUpBtn = view.findViewById(R.id.valueUpBtn)
        valueDownBtn = view.findViewById(R.id.valueDownBtn)
        valueSlider = view.findViewById(R.id.valueSlider)
        valueUpBtn.onHold { valueSlider.increment() }
        valueDownBtn.onHold { valueSlider.decrement() }
        applyStyles()
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        val view = inflate(context, R.layout.layout_fractional_slider, this)
        nameText = view.findViewById(R.id.nameText)
        valueText = view.findViewById(R.id.valueText)
        gimbalPitchView = view.findViewById(R.id.gimbalPitchView)
        valueUpBtn = view.findViewById(R.id.valueUpBtn)
        valueDownBtn = view.findViewById(R.id.valueDownBtn)
        valueSlider = view.findViewById(R.id.valueSlider)
        valueUpBtn.onHold { valueSlider.increment() }
        valueDownBtn.onHold { valueSlider.decrement() }
        applyStyles(attrs)
    }

    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int)
            : super(context, attrs, defStyleAttr) {
        val view = inflate(context, R.layout.layout_fractional_slider, this)
        nameText = view.findViewById(R.id.nameText)
        valueText = view.findViewById(R.id.valueText)
        gimbalPitchView = view.findViewById(R.id.gimbalPitchView)
        valueUpBtn = view.findViewById(R.id.valueUpBtn)
        valueDownBtn = view.findViewById(R.id.valueDownBtn)
        valueSlider = view.findViewById(R.id.valueSlider)
        valueUpBtn.onHold { valueSlider.increment() }
        valueDownBtn.onHold { valueSlider.decrement() }
        applyStyles(attrs)
    }

    /**
     * The children are set one by one because enabling the layout itself does not disable the
     * slider or the buttons.
     */
    override fun setEnabled(enabled: Boolean) {
        valueSlider.isEnabled = enabled
        valueUpBtn.isEnabled = enabled
        valueDownBtn.isEnabled = enabled
        super.setEnabled(enabled)
    }

    var onChange: ((Float) -> Unit)? = null
        set(value) {
            field = value
            valueSlider.addOnChangeListener { _, newValue, _ ->
                if (!guardChange) {
                    value?.invoke(newValue)
                }
                render(newValue)
            }
        }

    /**
     * This is true only while setValueRange adjusts the slider, so the change that causes still
     * refreshes the readout but is not reported to onChange.
     */
    private var guardChange = false

    val value: Float
        get() = valueSlider.value

    val valueTo: Float
        get() = valueSlider.valueTo

    /**
     * The first element is unused. The metric or imperial value is picked by unitSystem, then
     * snapped to the step and clamped so the slider accepts it. A NaN value (no action picked on
     * the map yet) leaves the slider as it is, since the slider cannot hold NaN.
     */
    fun setValue(value: Triple<UnitSystem, Float, Float>) {
        if (value.second.isNaN()) return
        // Assigning the slider value fires the change listener, so onChange is reported from here.
        valueSlider.value = when (unitSystem) {
            UnitSystem.Metric -> value.second.roundToMultipleOf(valueSlider.stepSize).coerceIn(
                valueSlider.valueFrom,
                valueSlider.valueTo,
            )

            UnitSystem.Imperial -> value.third.roundToMultipleOf(valueSlider.stepSize).coerceIn(
                valueSlider.valueFrom,
                valueSlider.valueTo,
            )
        }
    }

    fun setValueRange(from: Float, to: Float) {
        // an empty range is ignored
        if (from == to) return
        // suppress onChange while the range is being adjusted
        guardChange = true
        // The bounds pass through roundIt before use, so a caller can swap in another rounding;
        // the current value is then pulled into the new range.
        valueSlider.valueFrom = from.roundIt()
        valueSlider.valueTo = to.roundIt()
        valueSlider.value = valueSlider.value.coerceIn(valueSlider.valueFrom, valueSlider.valueTo)
        guardChange = false
    }

    fun setStepSize(stepSize: Float) {
        valueSlider.stepSize = stepSize
    }

    var unitSystem: UnitSystem by Delegates.observable(UnitSystem.Metric) { _, old, new ->
        if (old == new) return@observable
        // Only the format changes here; the same slider value is shown again with the other unit's
        // format string.
        render(valueSlider.value)
    }

    var roundIt: Float.() -> Float = Float::roundToDotZero

    private var formatMetric = DEFAULT_FORMAT
    private var formatImperial = DEFAULT_FORMAT

    private fun applyStyles(attrs: AttributeSet? = null) {
        context.obtainStyledAttributes(attrs, R.styleable.FractionalSliderLayout).apply {
            formatMetric = getString(R.styleable.FractionalSliderLayout_formatMetric) ?: DEFAULT_FORMAT
            formatImperial = getString(R.styleable.FractionalSliderLayout_formatImperial) ?: DEFAULT_FORMAT
            nameText.text = getString(R.styleable.FractionalSliderLayout_android_text)
            // The angle view stays hidden unless the attribute asks for it, and render checks this
            // before setting the angle.
            gimbalPitchView.isGone = !getBoolean(R.styleable.FractionalSliderLayout_hasGimbalView, false)
            recycle()
        }
    }

    internal fun render(value: Float) {
        if (gimbalPitchView.isVisible) {
            gimbalPitchView.setAngle(value)
        }
        when (unitSystem) {
            // String.format uses the default locale, so the decimal separator follows the device
            // settings.
            UnitSystem.Metric -> valueText.text = String.format(formatMetric, value)
            UnitSystem.Imperial -> valueText.text = String.format(formatImperial, value)
        }
    }

    /**
     * This steps from the current value of valueSlider, whatever Slider the receiver is, and
     * rounds with roundIt before the range check.
     */
    fun Slider.increment() = changeSliderValue((valueSlider.value + valueSlider.stepSize).roundIt())

    fun Slider.decrement() = changeSliderValue((valueSlider.value - valueSlider.stepSize).roundIt())

    /**
     * Example: with a range of 0 to 10, a newValue of 11 is dropped and the slider stays where it
     * is. A newValue of 10 is applied unless the slider already holds 10.
     */
    private fun changeSliderValue(newValue: Float) {
        val from = valueSlider.valueFrom
        if (newValue <= valueSlider.valueTo && from <= newValue) {
            if (valueSlider.value == newValue) {
                return
            }
            valueSlider.value = newValue
        }
    }

    companion object {

        private const val DEFAULT_FORMAT = ""
    }
}
