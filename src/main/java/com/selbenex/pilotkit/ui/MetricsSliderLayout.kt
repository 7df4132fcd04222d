/*
 * Combines a SliderView with a name label, a formatted value label, an optional angle view and two
 * hold-to-repeat buttons into one control. Each constructor inflates the layout, binds the child
 * views, wires the buttons and then calls applyStyles. applyStyles reads the range, the label and
 * a pair of formats from the XML attributes. Slider changes go through onChange to the outside
 * listener and then to updateUI, which redraws the angle view and the value text. How the integer
 * value is shown depends on the format pair, unitSystem and toFractional, which formatValue
 * combines.
 */
package com.selbenex.pilotkit.ui

import android.content.Context
import android.util.AttributeSet
import android.widget.ImageButton
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.isVisible
import com.selbenex.pilotkit.R
import com.selbenex.pilotkit.common.extension.onHold
import com.selbenex.pilotkit.model.storage.UnitSystem
import com.selbenex.pilotkit.model.storage.cmToIn
import com.selbenex.pilotkit.model.storage.metersToFeet
import com.selbenex.pilotkit.model.storage.mpsToMph
import kotlin.properties.Delegates
import kotlin.ranges.IntProgression

class MetricsSliderLayout : ConstraintLayout {

    var onChange: ((Int) -> Unit)? = null
        set(listener) {
            field = listener
            // The slider reports a collection and only its first element is used. The outside
            // listener runs before the text is redrawn. Assigning null still installs this slider
            // callback, so the label keeps updating.
            valueSlider.onChange = {
                listener?.invoke(it.first())
                updateUI(it.first())
            }
        }

    var toFractional: ((Float) -> String)? = null

    private var valueFormat = Pair(DEFAULT_FORMAT, DEFAULT_FORMAT)
        set(format) {
            field = format
            // Redraws with the current slider value so a new format appears at once. This works
            // because applyStyles only runs after valueSlider has been bound.
            updateUI(valueSlider.value)
        }

    /**
     * Only a real change of unit triggers a redraw, so assigning the same unit again does nothing.
     */
    var unitSystem by Delegates.observable(UnitSystem.Metric) { _, oldValue, newValue ->
        if (oldValue != newValue) {
            updateUI(valueSlider.value)
        }
    }

    var value: Int
        get() = valueSlider.value
        set(value) {
            valueSlider.value = value
        }

    var range: IntProgression
        get() = valueSlider.range
        set(range) {
            valueSlider.range = range
        }

    private val nameText: TextView
    private val valueText: TextView
    private val gimbalPitchView: AngleView
    private val valueUpBtn: ImageButton
    private val valueDownBtn: ImageButton
    private val valueSlider: SliderView

    constructor(context: Context) : super(context) {
        val contentView = inflate(context, R.layout.layout_metrics_slider, this)
        nameText = contentView.findViewById(R.id.nameText)
        valueText = contentView.findViewById(R.id.valueText)
        gimbalPitchView = contentView.findViewById(R.id.gimbalPitchView)
        valueUpBtn = contentView.findViewById(R.id.valueUpBtn)
        valueDownBtn = contentView.findViewById(R.id.valueDownBtn)
        valueSlider = contentView.findViewById(R.id.valueSlider)

        // Holding either button steps the slider repeatedly through onHold. The steps go through
        // the slider, so its own change callback fires.
        valueUpBtn.onHold { valueSlider.increment(0) }
        valueDownBtn.onHold { valueSlider.decrement(0) }

        applyStyles()
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        val contentView = inflate(context, R.layout.layout_metrics_slider, this)
        nameText = contentView.findViewById(R.id.nameText)
        valueText = contentView.findViewById(R.id.valueText)
        gimbalPitchView = contentView.findViewById(R.id.gimbalPitchView)
        valueUpBtn = contentView.findViewById(R.id.valueUpBtn)
        valueDownBtn = contentView.findViewById(R.id.valueDownBtn)
        valueSlider = contentView.findViewById(R.id.valueSlider)
        valueUpBtn.onHold { valueSlider.increment(0) }
        valueDownBtn.onHold { valueSlider.decrement(0) }
        applyStyles(attrs)
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        val contentView = inflate(context, R.layout.layout_metrics_slider, this)
        nameText = contentView.findViewById(R.id.nameText)
        valueText = contentView.findViewById(R.id.valueText)
        gimbalPitchView = contentView.findViewById(R.id.gimbalPitchView)
        valueUpBtn = contentView.findViewById(R.id.valueUpBtn)
        valueDownBtn = contentView.findViewById(R.id.valueDownBtn)
        valueSlider = contentView.findViewById(R.id.valueSlider)
        valueUpBtn.onHold { valueSlider.increment(0) }
        valueDownBtn.onHold { valueSlider.decrement(0) }
        applyStyles(attrs)
    }

    /**
     * Children are switched before super so the buttons and the slider follow the container's
     * state.
     */
    override fun setEnabled(enabled: Boolean) {
        valueSlider.isEnabled = enabled
        valueUpBtn.isEnabled = enabled
        valueDownBtn.isEnabled = enabled
        super.setEnabled(enabled)
    }

    /**
     * Imperial selects the alternate (second) format, and any other unit selects the main one.
     */
    fun getFormat(): String {
        return when (unitSystem) {
            UnitSystem.Imperial -> valueFormat.second
            else -> valueFormat.first
        }
    }

    private fun applyStyles(attrs: AttributeSet? = null) {
        val array =
            context.obtainStyledAttributes(attrs, R.styleable.MetricsSliderLayout)
        // Missing attributes give 0..100 with step 1. For example, min 0, max 100 and step 5 give
        // 0, 5, …, 100. A step of 0 makes fromClosedRange throw.
        range = IntProgression.fromClosedRange(
            array.getInt(R.styleable.MetricsSliderLayout_min, 0),
            array.getInt(R.styleable.MetricsSliderLayout_max, 100),
            array.getInt(R.styleable.MetricsSliderLayout_step, 1)
        )
        val valueFormat = array.getString(R.styleable.MetricsSliderLayout_valueFormat).orEmpty()
        // A missing alternate format falls back to the main one. With both equal, formatValue
        // ignores the unit system.
        val alternateValueFormat =
            array.getString(R.styleable.MetricsSliderLayout_alternateValueFormat) ?: valueFormat
        this.valueFormat = valueFormat to alternateValueFormat
        updateUI(0)
        nameText.text = array.getString(R.styleable.MetricsSliderLayout_android_text)
        gimbalPitchView.isVisible =
            array.getBoolean(R.styleable.MetricsSliderLayout_hasGimbalView, false)
        array.recycle()
    }

    /**
     * Picks the conversion by comparing the main format string with the meter and m/s string
     * resources. Any other format leaves the value unchanged. toInt truncates, so 32.8 becomes 32.
     */
    private fun convertValue(progress: Int): Int {
        return when (valueFormat.first) {
            context.getString(R.string.unit_meter) -> progress.metersToFeet().value
            context.getString(R.string.unit_meter_per_second) -> progress.mpsToMph()
            else -> progress.toDouble()
        }.toInt()
    }

    /**
     * Has three cases. Equal formats print the raw value, Imperial uses the alternate format with
     * a converted value, and otherwise the main format prints the raw value. With toFractional
     * set, the Imperial value is first converted from centimeters to inches and then passed to
     * toFractional as a Float.
     */
    private fun formatValue(progress: Int): String {
        // The nullable property is copied to a local so it can be smart-cast and invoked.
        val toFractional = toFractional
        val valueFormat = valueFormat
        if (toFractional != null) {
            return when {
                valueFormat.first == valueFormat.second -> String.format(
                    this.valueFormat.first,
                    toFractional(progress.toFloat())
                )

                unitSystem == UnitSystem.Imperial -> String.format(
                    this.valueFormat.second,
                    toFractional(progress.cmToIn().toFloat())
                )

                else -> String.format(
                    this.valueFormat.first,
                    toFractional(progress.toFloat())
                )
            }
        }
        return when {
            valueFormat.first == valueFormat.second -> String.format(
                this.valueFormat.first,
                progress
            )

            unitSystem == UnitSystem.Imperial -> String.format(
                this.valueFormat.second,
                convertValue(progress)
            )

            else -> String.format(
                this.valueFormat.first,
                progress
            )
        }
    }

    private fun updateUI(progress: Int) {
        // The angle view receives the raw slider value, and only while it is visible.
        if (gimbalPitchView.isVisible) {
            gimbalPitchView.setAngle(progress.toFloat())
        }
        valueText.text = formatValue(progress)
    }

    companion object {
        private const val DEFAULT_FORMAT = ""
    }
}
