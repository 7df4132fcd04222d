/*
 * Shows a vertical, snapping list of evenly spaced integer steps behind a centered readout, and
 * reports the step the user scrolls to. The adapter turns each row position into a value as
 * position times step plus the first value. The scroll listener applies the same formula to the
 * first visible row to update the readout and the stored value. The listener reports through
 * onChange only once scrolling settles, while increment and decrement report at once. setValue and
 * onSizeChanged scroll and pad the list so rows line up with the readout, and every constructor
 * reads its settings before building the child views.
 */
package com.selbenex.pilotkit.ui

import android.content.Context
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.core.content.res.ResourcesCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.LinearSnapHelper
import androidx.recyclerview.widget.RecyclerView
import com.selbenex.pilotkit.R
import com.selbenex.pilotkit.common.extension.getColor
import com.selbenex.pilotkit.common.extension.span
import com.selbenex.pilotkit.model.spToPx
import kotlin.ranges.IntProgression

class PickerView : FrameLayout {
    /**
     * Receives the current value when a scroll comes to rest, or after increment or decrement.
     */
    var onChange: ((Int) -> Unit)? = null

    /**
     * Setting a new formatter redraws the readout with the current value straight away; the
     * initial default does not go through this setter.
     */
    var readoutFormatter: (Int) -> String = { it.toString() }
        set(value) {
            field = value
            valueText.text = readoutFormatter(this.value)
        }

    /**
     * Setting it rebinds every row, so all visible steps pick up the new text.
     */
    var stepFormatter: (Int) -> String = { it.toString() }
        set(value) {
            field = value
            stepAdapter.notifyDataSetChanged()
        }

    /**
     * Width of the readout in ems, passed to setEms when the readout is built.
     */
    private val ems: Int
    /**
     * Values shown run from first through last in steps of step; the default 0..20 with step 1
     * gives 21 rows.
     */
    private var range: IntProgression = 0..20
    private val readoutBackground: Drawable?
    private val readoutTextColor: Int
    private val stepTextColor: Int
    private val textSizeF: Float

    private lateinit var linearManager: LinearLayoutManager
    private lateinit var recyclerView: RecyclerView
    private lateinit var valueText: TextView
    /**
     * Last value taken from scrolling or from setValue, which clamps it into the range.
     */
    private var value: Int = 0

    private val scrollListener = object : RecyclerView.OnScrollListener() {
        override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
            // Runs on every scroll offset, so the readout follows the finger before the snap
            // settles.
            val index = linearManager.findFirstVisibleItemPosition()
            if (index != RecyclerView.NO_POSITION) {
                // Row index 3 in a range starting at 10 with step 5 gives 15 plus 10, that is 25.
                value = index * range.step + range.first
                valueText.text = readoutFormatter(value)
            }
        }

        // Reports only once the snap has finished, not for each intermediate offset.
        override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
            if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                onChange?.invoke(value)
            }
        }
    }

    private val stepAdapter = StepAdapter()

    /**
     * Builds plain centered TextViews styled from the step color and text size; the rows hold no
     * state of their own.
     */
    private inner class StepAdapter : RecyclerView.Adapter<StepViewHolder>() {
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): StepViewHolder {
            return StepViewHolder(TextView(context).apply {
                gravity = Gravity.CENTER
                layoutParams = FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT
                )
                setTextColor(stepTextColor)
                setTextSize(
                    TypedValue.COMPLEX_UNIT_PX,
                    textSizeF
                )
                // Skips the font lookup in the layout preview.
                if (!isInEditMode) typeface = ResourcesCompat.getFont(context, R.font.roboto_regular)
            })
        }

        override fun onBindViewHolder(holder: StepViewHolder, position: Int) {
            // Uses the same mapping as the scroll listener, so a row's label and the value it
            // selects agree.
            holder.view.text = stepFormatter(position * range.step + range.first)
        }

        // The added one counts the first value: a span of 20 with step 5 gives 5 rows, showing 0,
        // 5, 10, 15 and 20.
        override fun getItemCount(): Int = (range.span / range.step + 1)
    }

    /**
     * Pickers created in code get fixed defaults: ems 4, no readout background, black_100 readout
     * text, white step text and 12sp text.
     */
    constructor(context: Context) : super(context) {
        ems = 4
        readoutBackground = null
        readoutTextColor = ContextCompat.getColor(context, R.color.black_100)
        stepTextColor = ContextCompat.getColor(context, R.color.white)
        textSizeF = 12f.spToPx(context)

        addChildViews(context)
    }

    constructor(
        context: Context, attrs: AttributeSet
    ) : super(context, attrs) {
        // Attributes missing from XML fall back to ems 4, min 0, max 20 and step 1, the same as
        // the code defaults.
        val array = context.obtainStyledAttributes(attrs, R.styleable.PickerView)
        ems = array.getInt(R.styleable.PickerView_ems, 4)
        // fromClosedRange throws if step is zero, and with min 0, max 10 and step 3 the last value
        // becomes 9.
        range = IntProgression.fromClosedRange(
            array.getInt(R.styleable.PickerView_min, 0),
            array.getInt(R.styleable.PickerView_max, 20),
            array.getInt(R.styleable.PickerView_step, 1)
        )
        readoutBackground = array.getDrawable(R.styleable.PickerView_readoutBackground)
        readoutTextColor =
            array.getColor(R.styleable.PickerView_readoutTextColor, R.color.black_100, context)
        stepTextColor =
            array.getColor(R.styleable.PickerView_stepTextColor, R.color.white, context)
        textSizeF = array.getDimension(R.styleable.PickerView_textSize, 12f.spToPx(context))

        // Recycled only after the last attribute read, since the array may not be used afterwards.
        array.recycle()

        // Must come last, because the child views read ems, the colors, the background and the
        // text size assigned above.
        addChildViews(context)
    }

    constructor(
        context: Context, attrs: AttributeSet, defStyleAttr: Int
    ) : super(context, attrs, defStyleAttr) {
        // Same as the two-argument constructor, but also lets a default style attribute supply
        // values.
        val array = context.obtainStyledAttributes(attrs, R.styleable.PickerView, defStyleAttr, 0)
        ems = array.getInt(R.styleable.PickerView_ems, 4)
        range = IntProgression.fromClosedRange(
            array.getInt(R.styleable.PickerView_min, 0),
            array.getInt(R.styleable.PickerView_max, 20),
            array.getInt(R.styleable.PickerView_step, 1)
        )
        readoutBackground = array.getDrawable(R.styleable.PickerView_readoutBackground)
        readoutTextColor =
            array.getColor(R.styleable.PickerView_readoutTextColor, R.color.black_100, context)
        stepTextColor =
            array.getColor(R.styleable.PickerView_stepTextColor, R.color.white, context)
        textSizeF = array.getDimension(R.styleable.PickerView_textSize, 12f.spToPx(context))

        array.recycle()

        addChildViews(context)
    }

    constructor(
        context: Context, attrs: AttributeSet, defStyleAttr: Int, defStyleRes: Int
    ) : super(context, attrs, defStyleAttr, defStyleRes) {
        val array =
            context.obtainStyledAttributes(attrs, R.styleable.PickerView, defStyleAttr, defStyleRes)
        ems = array.getInt(R.styleable.PickerView_ems, 4)
        range = IntProgression.fromClosedRange(
            array.getInt(R.styleable.PickerView_min, 0),
            array.getInt(R.styleable.PickerView_max, 20),
            array.getInt(R.styleable.PickerView_step, 1)
        )
        readoutBackground = array.getDrawable(R.styleable.PickerView_readoutBackground)
        readoutTextColor =
            array.getColor(R.styleable.PickerView_readoutTextColor, R.color.black_100, context)
        stepTextColor =
            array.getColor(R.styleable.PickerView_stepTextColor, R.color.white, context)
        textSizeF = array.getDimension(R.styleable.PickerView_textSize, 12f.spToPx(context))

        array.recycle()

        addChildViews(context)
    }

    /**
     * Moves count steps down, clamped at the first value, and calls onChange even when the clamped
     * value did not change.
     */
    fun decrement(count: Int = 1) {
        setValue(value - (count * range.step))

        onChange?.invoke(value)
    }

    fun increment(count: Int = 1) {
        setValue(value + (count * range.step))

        onChange?.invoke(value)
    }

    /**
     * Only redraws the rows with the new item count; an equal progression leaves everything as it
     * is.
     */
    fun setRange(range: IntProgression) {
        if (this.range == range) return

        this.range = range
        stepAdapter.notifyDataSetChanged()
    }

    /**
     * Clamps the value, stores it, and scrolls the list so the matching row sits under the
     * readout.
     */
    fun setValue(value: Int) {
        // The comparison happens before clamping, so a value equal to the stored one skips both
        // the clamp and the scroll.
        if (this.value == value) return

        this.value = value.coerceIn(range.first, range.last)
        // Integer division rounds down to a step: in 0..20 with step 5, the value 13 gives row 2,
        // which shows 10.
        val position = (this.value - range.first) / range.step
        // Scroll now if laid out, otherwise wait for the next layout pass
        if (isLaidOut && !isLayoutRequested) linearManager.scrollToPositionWithOffset(
            position, -valueText.height / 2
        ) else addOnLayoutChangeListener(object : OnLayoutChangeListener {
            override fun onLayoutChange(
                v: View?,
                left: Int,
                top: Int,
                right: Int,
                bottom: Int,
                oldLeft: Int,
                oldTop: Int,
                oldRight: Int,
                oldBottom: Int
            ) {
                // Removed at once, so the scroll runs after the first layout only and not after
                // every later one.
                v?.removeOnLayoutChangeListener(this)
                linearManager.scrollToPositionWithOffset(
                    position,
                    -valueText.height / 2
                )
            }
        })
    }

    /**
     * Uses the readout's measured height, so the padding is only right once the readout has been
     * measured.
     */
    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        // Pad so the first and last steps can line up with the centered readout
        val adjustedHeight = (h - paddingTop - paddingBottom - valueText.measuredHeight) / 2
        // For example, a height of 300 with no padding and a readout 40 tall gives 130 of padding
        // on each side and a 130 fade.
        recyclerView.setFadingEdgeLength(adjustedHeight)
        recyclerView.setPadding(0, adjustedHeight, 0, adjustedHeight)
    }

    /**
     * Builds the list and the readout overlay from the fields set in the constructors.
     */
    private fun addChildViews(context: Context) {
        linearManager = LinearLayoutManager(context)

        recyclerView = FadingEdgeRecyclerView(context).apply {
            adapter = stepAdapter
            layoutManager = linearManager
            layoutParams = FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT
            )
            addOnScrollListener(scrollListener)

            // Snaps each fling or drag so one row ends up centered instead of stopping between
            // rows.
            LinearSnapHelper().attachToRecyclerView(this)
        }

        valueText = TextView(context).apply {
            background = readoutBackground
            gravity = Gravity.CENTER
            layoutParams = FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT,
                Gravity.CENTER
            )
            setEms(ems)
            setLines(1)
            setTextColor(readoutTextColor)
            setTextSize(
                TypedValue.COMPLEX_UNIT_PX,
                textSizeF
            )
            if (!isInEditMode) typeface = ResourcesCompat.getFont(context, R.font.roboto_regular)
        }

        // Added before the readout, so the readout draws on top of the list.
        addView(recyclerView)
        addView(valueText)
    }

    private class StepViewHolder(val view: TextView) : RecyclerView.ViewHolder(view)
}
