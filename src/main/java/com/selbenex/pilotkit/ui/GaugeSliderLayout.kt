/*
 * A custom view that shows a number on a Material Slider, with up and down buttons, a text readout
 * and a row of tick views along the bottom. The constructors read styled attributes to set the
 * range and a fixed 0.1 step, and to build ticks as generated Views that a ConstraintSet chains
 * horizontally. Tick colouring and the readout update only through the change listener added when
 * onChange is assigned. Button steps set fromUserButton around their assignment so that listener
 * treats them as user input.
 */
package com.selbenex.pilotkit.ui

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import androidx.core.content.ContextCompat
import com.selbenex.pilotkit.R
import com.selbenex.pilotkit.common.extension.onHold
import com.selbenex.pilotkit.common.extension.roundToDotOne
import com.google.android.material.slider.Slider

class GaugeSliderLayout : ConstraintLayout {
    /**
     * Rounds values in the value setter, in setValueRange and in button steps.
     */
    var roundIt: ((number: Float) -> Float) = Float::roundToDotOne
    var onChange: ((value: Float) -> Unit)? = null
        set(listener) {
            field = listener
            // Each assignment adds another listener to the slider without removing earlier ones,
            // so all listeners set before keep running.
            valueSlider.addOnChangeListener { _, value, fromUser ->
                if ((fromUser || fromUserButton) && listener != null) {
                    listener.invoke(value)
                }
                render(value)
            }
        }
    /**
     * mutableMapOf keeps insertion order, so the entries run left to right, the order renderScale
     * chains them in.
     */
    private val scaleViews = mutableMapOf<Float, View>()
    private val viewIds = mutableListOf<Int>()
    /**
     * True only while changeSliderValue assigns the slider value.
     */
    private var fromUserButton: Boolean = false

    private val constraintLayout: ConstraintLayout
    private val valueSlider: Slider
    private val valueText: TextView
    private val gaugePointer: ImageView
    private val valueUpBtn: ImageButton
    private val valueDownBtn: ImageButton

    /**
     * Runs before any secondary constructor body, so the widgets exist before applyStyles uses
     * them.
     */
    init {
        val view = inflate(context, R.layout.layout_gauge_slider, this)
        // widgets
        constraintLayout = view.findViewById(R.id.constraintLayout)
        valueSlider = view.findViewById(R.id.valueSlider)
        valueText = view.findViewById(R.id.valueText)
        gaugePointer = view.findViewById(R.id.gaugePointer)
        valueUpBtn = view.findViewById(R.id.valueUpBtn)
        valueDownBtn = view.findViewById(R.id.valueDownBtn)
        valueUpBtn.onHold { valueSlider.increment() }
        valueDownBtn.onHold { valueSlider.decrement() }
    }

    constructor(context: Context) : super(context) {
        applyStyles()
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        applyStyles(attrs)
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        applyStyles(attrs)
    }

    /**
     * Passes the state to the slider and both buttons so none can change the value while disabled.
     */
    override fun setEnabled(enabled: Boolean) {
        valueSlider.isEnabled = enabled
        valueUpBtn.isEnabled = enabled
        valueDownBtn.isEnabled = enabled
        super.setEnabled(enabled)
    }

    var value: Float
        get() {
            return valueSlider.value
        }
        set(value) {
            // The value is rounded, then clamped to the slider range, so with the default -5..5
            // range, 7 lands on 5.
            valueSlider.value = roundIt(value).coerceIn(valueSlider.valueFrom, valueSlider.valueTo)
            if (value == 0F) valueText.text = "0.0"
        }

    fun setValueRange(from: Float, to: Float) {
        // Equal bounds are ignored because the slider needs valueFrom below valueTo.
        if (from == to) return
        // Clamps the current value first, so it stays inside the new range once the bounds move.
        valueSlider.value = valueSlider.value.coerceIn(roundIt(from), roundIt(to))
        valueSlider.valueFrom = roundIt(from)
        valueSlider.valueTo = roundIt(to)

    }

    fun setStepSize(stepSize: Float) {
        valueSlider.stepSize = stepSize
    }

    private fun applyStyles(attrs: AttributeSet? = null) {
        context.obtainStyledAttributes(
            attrs, R.styleable.GaugeSliderLayout
        ).apply {
            // With no attributes, the range is -5..5 with a major tick every 1 and two minor ticks
            // between them.
            val toValue = getFloat(R.styleable.GaugeSliderLayout_toValue, 5F)
            val fromValue = getFloat(R.styleable.GaugeSliderLayout_fromValue, -5F)
            val interval = getInt(R.styleable.GaugeSliderLayout_interval, 1)
            val minorTicksPerInterval = getInt(R.styleable.GaugeSliderLayout_minorTicksPerInterval, 2)
            val tickWidth = getInt(R.styleable.GaugeSliderLayout_tickWidth, TICK_WIDTH)
            val minorTickHeight = getInt(R.styleable.GaugeSliderLayout_minorTickHeight, MINOR_TICK_HEIGHT)
            val majorTickHeight = getInt(R.styleable.GaugeSliderLayout_majorTickHeight, MAJOR_TICK_HEIGHT)
            setValueRange(fromValue, toValue)
            setStepSize(0.1f)
            renderScale(fromValue, toValue, interval, minorTicksPerInterval, tickWidth, minorTickHeight, majorTickHeight)
            // The TypedArray must be recycled after its values have been read.
            recycle()
        }
    }

    private fun renderScale(from: Float,
                            to: Float,
                            interval: Int,
                            minorTicksPerInterval: Int,
                            width: Int,
                            minorHeight: Int,
                            majorHeight: Int) {
        // Minor tick spacing: interval 1 with 2 minor ticks gives 1/3.
        val tick = interval / (minorTicksPerInterval + 1F)
        // each major tick is followed by the minor ticks up to the next interval
        val ticks = sequence {
            var next = from
            while (next <= to) {
                yield(next to majorHeight)
                yieldAll(generateSequence(next + tick to minorHeight) {
                    (it.first + tick) to minorHeight
                }.takeWhile { it.first.roundToDotOne() < next + interval })
                next += interval
            }
        }
        // The last major at `to` is still followed by minor ticks, and this cut drops them, so
        // -5..5 makes 11 major and 20 minor views.
        ticks.takeWhile { it.first <= to }.forEach { sample ->
            val view = View(context)
            view.id = View.generateViewId()
            view.setBackgroundColor(ContextCompat.getColor(context, R.color.lightGray20Background))
            scaleViews[sample.first] = view
            viewIds.add(view.id)
            view.layoutParams = LinearLayout.LayoutParams(width, sample.second)
            constraintLayout.addView(view)
        }
        val set = ConstraintSet()
        set.clone(constraintLayout)
        var lastView: View? = null
        scaleViews.values.forEach { scaleView ->
            val isLast = scaleViews.values.indexOf(scaleView) == scaleViews.values.size - 1
            if (lastView != null) {
                set.connect(scaleView.id, ConstraintSet.LEFT, lastView!!.id, ConstraintSet.RIGHT)
                if (isLast) {
                    set.connect(scaleView.id, ConstraintSet.RIGHT, ConstraintSet.PARENT_ID, ConstraintSet.RIGHT)
                    set.setMargin(scaleView.id, ConstraintSet.END, SCALE_MARGIN_SIDE)
                }
            } else {
                // The first view is anchored to the parent's left edge with the side margin; later
                // views attach to the view before them.
                set.connect(scaleView.id, ConstraintSet.LEFT, ConstraintSet.PARENT_ID, ConstraintSet.LEFT)
                set.setMargin(scaleView.id, ConstraintSet.START, SCALE_MARGIN_SIDE)
            }
            set.connect(scaleView.id, ConstraintSet.BOTTOM, ConstraintSet.PARENT_ID, ConstraintSet.BOTTOM)
            set.setMargin(scaleView.id, ConstraintSet.BOTTOM, SCALE_MARGIN_BOTTOM)
            lastView = scaleView
        }
        // The spread chain spaces all ticks evenly between the two side margins.
        set.createHorizontalChain(ConstraintSet.PARENT_ID, ConstraintSet.LEFT, ConstraintSet.PARENT_ID, ConstraintSet.RIGHT, viewIds.toIntArray(), null, ConstraintSet.CHAIN_SPREAD)
        set.applyTo(constraintLayout)
    }

    private fun render(value: Float) {
        scaleViews.forEach { (scaleValue, view) ->
            if (value > 0F && scaleValue in 0F..value || value < 0F && scaleValue in value..0F) {
                view.setBackgroundColor(ContextCompat.getColor(context, R.color.gray_n70))
            } else {
                view.setBackgroundColor(ContextCompat.getColor(context, R.color.lightGray20Background))

            }
        }
        valueText.text = value.toString()
    }

    /**
     * The Slider receiver is not used; the step always acts on valueSlider.
     */
    fun Slider.increment() {
        changeSliderValue(roundIt(valueSlider.value + valueSlider.stepSize))
    }

    fun Slider.decrement() {
        changeSliderValue(roundIt(valueSlider.value - valueSlider.stepSize))
    }

    private fun changeSliderValue(newValue: Float) {
        val from = valueSlider.valueFrom
        val to = valueSlider.valueTo
        // Steps that leave the range are dropped, so holding a button at a bound does nothing.
        if (newValue in from..to) {
            if (valueSlider.value == newValue) return
            // The flag covers only the assignment, during which the change listener runs and
            // forwards the new value to onChange.
            fromUserButton = true
            valueSlider.value = newValue
            fromUserButton = false
        }
    }

    /**
     * Margins, tick width and tick heights are in pixels, because they go straight into
     * LayoutParams and setMargin.
     */
    companion object {
        private const val SCALE_MARGIN_SIDE = 120
        private const val SCALE_MARGIN_BOTTOM = 30
        private const val TICK_WIDTH = 4
        private const val MINOR_TICK_HEIGHT = 20
        private const val MAJOR_TICK_HEIGHT = 30
    }
}
