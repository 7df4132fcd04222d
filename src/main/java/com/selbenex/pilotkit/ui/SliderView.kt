/*
 * Draws a slider track with one or more draggable thumbs, horizontal or vertical, and turns
 * touches into stepped integer values. Setup comes from code defaults or styled attributes, and
 * onSizeChanged then fixes the track's center line and builds sliderPath, either a plain bar or a
 * bar with tick marks. Every onDraw recomputes each thumb's rect from its value, so changing a
 * value only needs invalidate, and touch hit-testing uses the rects from the last draw. A drag
 * snaps the held thumb to the step grid, clamps it to its own sub-range and pushes its neighbours
 * so adjacent values stay at least buffer apart, then reports all values through onChange.
 * setState swaps the error flag, range and values in one call.
 */
package com.selbenex.pilotkit.ui

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Path
import android.graphics.Rect
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View

import androidx.core.content.res.ResourcesCompat

import com.selbenex.pilotkit.R
import com.selbenex.pilotkit.common.extension.getColor
import com.selbenex.pilotkit.common.extension.getDrawable
import com.selbenex.pilotkit.common.extension.span
import com.selbenex.pilotkit.model.dpToPx
import com.selbenex.pilotkit.model.spToPx
import com.selbenex.pilotkit.ui.Orientation.Horizontal
import com.selbenex.pilotkit.ui.Orientation.Vertical
import com.selbenex.pilotkit.ui.TextPosition.None

import kotlin.math.absoluteValue
import kotlin.math.max
import kotlin.math.min
import kotlin.math.roundToInt
import kotlin.ranges.IntProgression
import kotlin.ranges.IntRange

/**
 * Thumb i may only take values from getRangeFor(i), which leaves room for i thumbs below it and
 * the rest above it. Touch, increment and decrement also push neighbours so values stay in index
 * order at least buffer apart.
 */
class SliderView : View {

    /**
     * Receives every thumb's value in index order. It fires on each drag step, on every increment,
     * decrement and setState call even when nothing moved, and from the range and value setters.
     */
    var onChange: ((values: List<Int>) -> Unit)? = null
    /**
     * Fired on every DOWN or MOVE event that grabs or drags a thumb, not only when the drag
     * starts.
     */
    var onTouchDown: (() -> Unit)? = null
    /**
     * Fired once when UP or CANCEL ends a drag. Nothing fires if no thumb was held.
     */
    var onTouchUp: (() -> Unit)? = null

    /**
     * Index of the thumb most recently grabbed, or -1 before any grab. That thumb is hit-tested
     * first and drawn last, so where thumbs overlap, the one touched last stays on top and stays
     * grabbable.
     */
    var lastIndex: Int = -1

    /**
     * The setter invalidates, so labels drawn by drawThumb pick up the new formatter on the next
     * frame.
     */
    var thumbFormatter: ((value: Int) -> String) = { it.toString() }
        set(value) {
            field = value
            invalidate()
        }

    /**
     * Minimum gap, in value units, between neighbouring thumbs. It also sets how far apart the
     * thumbs start after inflation.
     */
    private val buffer: Int
    /**
     * Pixel coordinate of the track's axis across the view: y when horizontal, x when vertical. It
     * stays 0 until onSizeChanged sees a non-empty size.
     */
    private var centerLine: Int = 0
    private val orientation: Orientation

    /**
     * min, max and step of the value grid. Its last is the last value reachable by stepping, not
     * necessarily the configured max.
     */
    private var progression: IntProgression
    private val sliderHalfSizeF: Float get() = sliderSizeF / 2
    private val sliderHalfSize: Int get() = sliderHalfSizeF.roundToInt()
    private val sliderPaint: Paint
    /**
     * Track thickness in pixels. It is also the width of each tick mark.
     */
    private val sliderSizeF: Float

    private val textColor: Int
    private val textPaint = Paint()
    private val textPosition: TextPosition
    private val textRect = Rect()

    /**
     * Thumb being dragged. It is set by a successful hit test and cleared by UP, CANCEL, or any
     * setState call that changes something.
     */
    private var currentThumb: Thumb? = null
    private var leftDrawable: Drawable?
    private val rightDrawable: Drawable?
    private var sliderPath = Path()
    /**
     * List position equals Thumb.index. getRangeFor, ensureBufferFrom and lastIndex all depend on
     * that.
     */
    private var thumbs: List<Thumb>

    /**
     * Rendered once at construction from thumbColor and thumbSizeF, so those cannot change later.
     */
    private val thumbBitmap: Bitmap
    private val thumbColor: Int
    /**
     * Int forms are rounded for rects and drawable bounds. Float forms feed the path geometry and
     * snapping.
     */
    private val thumbFullSize: Int get() = thumbSizeF.roundToInt()
    private val thumbHalfSize: Int get() = thumbHalfSizeF.roundToInt()
    private val thumbHalfSizeF: Float get() = thumbSizeF / 2
    private val thumbSizeF: Float

    /**
     * Value units between tick marks. 0 means a plain bar with no ticks, and it also enables the
     * default fill before the first thumb.
     */
    private val tickStep: Int
    /**
     * How far each tick mark sticks out past the track edge, on both sides.
     */
    private val tickSizeF: Float

    /**
     * Mirrors the last SliderState.error. While true, labels are drawn red.
     */
    private var error: Boolean = false

    /**
     * Code-only construction: horizontal, range 0..100 with step 1, buffer 1, a single thumb at
     * 50, no ticks, no labels, and a blue ColorDrawable before the thumb.
     */
    constructor(context: Context) : super(context) {
        textPaint.isAntiAlias = true
        // The font resource is loaded only outside edit mode (the layout editor preview). In the
        // preview the paint keeps its default typeface.
        if (!isInEditMode) {
            textPaint.typeface = ResourcesCompat.getFont(context, R.font.roboto_regular)
        }

        buffer = 1
        orientation = Horizontal

        val color = context.getColor(R.color.blue)
        leftDrawable = ColorDrawable(color)
        progression = 0..100
        rightDrawable = null
        sliderSizeF = 2f.dpToPx(context)
        sliderPaint = Paint().apply { setColor(context.getColor(R.color.gray_n70)) }
        textColor = context.getColor(R.color.black_100)
        textPaint.color = textColor
        textPaint.textSize = 12.0f.spToPx(context)
        textPosition = TextPosition.None

        thumbs = listOf(Thumb(0, 50))
        thumbColor = context.getColor(R.color.white)
        thumbSizeF = 16f.dpToPx(context)
        thumbBitmap = getThumbBitmap(thumbColor, thumbSizeF)

        tickSizeF = 2f.dpToPx(context)
        tickStep = 0
    }
    /**
     * Inflation constructor. Each field comes from the SliderView styleable, with the code-only
     * defaults as fallback, except that thumbs start at the bottom of their sub-ranges rather than
     * at 50.
     */
    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        textPaint.isAntiAlias = true
        if (!isInEditMode) {
            textPaint.typeface = ResourcesCompat.getFont(context, R.font.roboto_regular)
        }

        val defaultColor = context.getColor(R.color.blue)
        val defaultColorDrawable = ColorDrawable(defaultColor)
        val defaultPaint = Paint().apply { setColor(context.getColor(R.color.gray_n70)) }

        val typedArray = context.obtainStyledAttributes(attrs, R.styleable.SliderView)

        buffer = typedArray.getInt(R.styleable.SliderView_buffer, 1)

        // -1 means the attribute is absent. Any other value is read again and used as an ordinal
        // into Orientation.values(), so a value outside that array throws.
        orientation = when (typedArray.getInt(R.styleable.SliderView_orientation, -1)) {
            -1 -> Horizontal
            else -> Orientation.values()[typedArray.getInt(R.styleable.SliderView_orientation, 0)]
        }

        tickSizeF = typedArray.getDimension(
                R.styleable.SliderView_tickSize, 2.0f.dpToPx(context)
        )
        tickStep = typedArray.getInt(R.styleable.SliderView_tickStep, 0)

        // Only without ticks does a missing outerDrawable fall back to the blue fill. With ticks,
        // leftDrawable is null unless the attribute is set.
        leftDrawable = when (tickStep) {
            0 ->
                typedArray.getDrawable(R.styleable.SliderView_outerDrawable, defaultColorDrawable)
            else ->
                typedArray.getDrawable(R.styleable.SliderView_outerDrawable)
        }
        // fromClosedRange stops at the last value the step reaches. min 0, max 100, step 30 gives
        // 0, 30, 60, 90, so last is 90. A step of 0 throws.
        progression = IntProgression.fromClosedRange(
                typedArray.getInt(R.styleable.SliderView_min, 0),
                typedArray.getInt(R.styleable.SliderView_max, 100),
                typedArray.getInt(R.styleable.SliderView_step, 1)
        )
        // Reads the same attribute as leftDrawable but has no fallback. Without outerDrawable,
        // nothing is drawn after the last thumb.
        rightDrawable = typedArray.getDrawable(R.styleable.SliderView_outerDrawable)
        sliderSizeF = typedArray.getDimension(
                R.styleable.SliderView_sliderSize,
                2.0f.dpToPx(context)
        )
        val paint = typedArray.getDrawable(R.styleable.SliderView_sliderDrawable)
        // A sliderDrawable is wrapped in DrawablePaint, whose bounds are set in onSizeChanged.
        // Without one, the track is a flat gray fill.
        sliderPaint = when (paint) {
            null -> defaultPaint
            else -> DrawablePaint(paint)
        }
        // Kept apart from textPaint.color so setState can restore it once an error clears.
        textColor = typedArray.getColor(R.styleable.SliderView_textColor, R.color.black_100, context)
        textPaint.color = textColor
        textPaint.textSize = typedArray.getDimension(
                R.styleable.SliderView_textSize,
                12f.dpToPx(context)
        )

        // Same absent-or-ordinal handling as orientation, against TextPosition.values().
        textPosition = when (typedArray.getInt(R.styleable.SliderView_textPosition, -1)) {
            -1 -> None
            else -> TextPosition.values()[typedArray.getInt(R.styleable.SliderView_textPosition, 0)]
        }

        val thumbCount = typedArray.getInt(R.styleable.SliderView_thumbCount, 1)
        // Thumbs are placed at first, first + buffer, and so on. With min 0, buffer 1 and three
        // thumbs this gives 0, 1, 2, each at the bottom of its sub-range.
        thumbs = List(thumbCount) { Thumb(it, progression.first + buffer * it) }
        thumbColor = typedArray.getColor(R.styleable.SliderView_thumbColor, R.color.white, context)
        thumbSizeF = typedArray.getDimension(
                R.styleable.SliderView_thumbSize,
            16f.dpToPx(context)
        )
        thumbBitmap = getThumbBitmap(thumbColor, thumbSizeF)

        // Recycled only after the last attribute read, because the array cannot be read once
        // recycled.
        typedArray.recycle()
    }
    /**
     * Same attribute handling as the two-argument constructor, with defStyleAttr supplying theme
     * defaults for attributes not set in XML.
     */
    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) : super(
            context, attrs,
            defStyleAttr
    ) {
        textPaint.isAntiAlias = true
        if (!isInEditMode) {
            textPaint.typeface = ResourcesCompat.getFont(context, R.font.roboto_regular)
        }

        val defaultColor = context.getColor(R.color.blue)
        val defaultColorDrawable = ColorDrawable(defaultColor)
        val defaultPaint = Paint().apply { setColor(context.getColor(R.color.gray_n70)) }

        val typedArray = context.obtainStyledAttributes(
                attrs, R.styleable.SliderView,
                defStyleAttr,
                0
        )

        buffer = typedArray.getInt(R.styleable.SliderView_buffer, 1)

        orientation = when (typedArray.getInt(R.styleable.SliderView_orientation, -1)) {
            -1 -> Horizontal
            else -> Orientation.values()[typedArray.getInt(R.styleable.SliderView_orientation, 0)]
        }

        tickSizeF = typedArray.getDimension(
                R.styleable.SliderView_tickSize, 2.0f.dpToPx(context)
        )

        tickStep = typedArray.getInt(R.styleable.SliderView_tickStep, 0)

        leftDrawable = when (tickStep) {
            0 ->
                typedArray.getDrawable(R.styleable.SliderView_outerDrawable, defaultColorDrawable)
            else ->
                typedArray.getDrawable(R.styleable.SliderView_outerDrawable)
        }
        progression = IntProgression.fromClosedRange(
                typedArray.getInt(R.styleable.SliderView_min, 0),
                typedArray.getInt(R.styleable.SliderView_max, 100),
                typedArray.getInt(R.styleable.SliderView_step, 1)
        )
        rightDrawable = typedArray.getDrawable(R.styleable.SliderView_outerDrawable)
        sliderSizeF = typedArray.getDimension(
                R.styleable.SliderView_sliderSize, 2.0f.dpToPx(context)
        )
        val paint = typedArray.getDrawable(R.styleable.SliderView_sliderDrawable)
        sliderPaint = when (paint) {
            null -> defaultPaint
            else -> DrawablePaint(paint)
        }
        textColor = typedArray.getColor(R.styleable.SliderView_textColor, R.color.black_100, context)
        textPaint.color = textColor
        textPaint.textSize = typedArray.getDimension(R.styleable.SliderView_textSize, 12f.dpToPx(context))

        textPosition = when (typedArray.getInt(R.styleable.SliderView_textPosition, -1)) {
            -1 -> None
            else -> TextPosition.values()[typedArray.getInt(R.styleable.SliderView_textPosition, 0)]
        }

        val thumbCount = typedArray.getInt(R.styleable.SliderView_thumbCount, 1)
        thumbs = List(thumbCount) { Thumb(it, progression.first + buffer * it) }
        thumbColor = typedArray.getColor(R.styleable.SliderView_thumbColor, R.color.white, context)
        thumbSizeF = typedArray.getDimension(
            R.styleable.SliderView_thumbSize,
            16f.dpToPx(context)
        )
        thumbBitmap = getThumbBitmap(thumbColor, thumbSizeF)

        typedArray.recycle()
    }
    /**
     * Same again, with defStyleRes as the fallback style when defStyleAttr supplies none.
     */
    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int, defStyleRes: Int)
            : super(context, attrs, defStyleAttr, defStyleRes) {
        textPaint.isAntiAlias = true
        if (!isInEditMode) {
            textPaint.typeface = ResourcesCompat.getFont(context, R.font.roboto_regular)
        }

        val defaultColor = context.getColor(R.color.blue)
        val defaultColorDrawable = ColorDrawable(defaultColor)
        val defaultPaint = Paint().apply { setColor(context.getColor(R.color.gray_n70)) }

        val typedArray =
            context.obtainStyledAttributes(attrs, R.styleable.SliderView, defStyleAttr, defStyleRes)

        buffer = typedArray.getInt(R.styleable.SliderView_buffer, 1)

        orientation = when (typedArray.getInt(R.styleable.SliderView_orientation, -1)) {
            -1 -> Horizontal
            else -> Orientation.values()[typedArray.getInt(R.styleable.SliderView_orientation, 0)]
        }

        tickSizeF = typedArray.getDimension(
                R.styleable.SliderView_tickSize,
                2.0f.dpToPx(context)
        )
        tickStep = typedArray.getInt(R.styleable.SliderView_tickStep, 0)
        leftDrawable = when (tickStep) {
            0 ->
                typedArray.getDrawable(R.styleable.SliderView_outerDrawable, defaultColorDrawable)
            else ->
                typedArray.getDrawable(R.styleable.SliderView_outerDrawable)
        }

        progression = IntProgression.fromClosedRange(
            typedArray.getInt(R.styleable.SliderView_min, 0),
            typedArray.getInt(R.styleable.SliderView_max, 100),
            typedArray.getInt(R.styleable.SliderView_step, 1)
        )
        rightDrawable = typedArray.getDrawable(R.styleable.SliderView_outerDrawable)
        sliderSizeF = typedArray.getDimension(
            R.styleable.SliderView_sliderSize,
            2f.dpToPx(context)
        )
        val paint = typedArray.getDrawable(R.styleable.SliderView_sliderDrawable)
        sliderPaint = when (paint) {
            null -> defaultPaint
            else -> DrawablePaint(paint)
        }
        textColor = typedArray.getColor(R.styleable.SliderView_textColor, R.color.black_100, context)
        textPaint.color = textColor
        textPaint.textSize = typedArray.getDimension(
            R.styleable.SliderView_textSize,
            12f.dpToPx(context)
        )

        textPosition = when (typedArray.getInt(R.styleable.SliderView_textPosition, -1)) {
            -1 -> None
            else -> TextPosition.values()[typedArray.getInt(R.styleable.SliderView_textPosition, 0)]
        }

        val thumbCount = typedArray.getInt(R.styleable.SliderView_thumbCount, 1)
        thumbs = List(thumbCount) { Thumb(it, progression.first + buffer * it) }
        thumbColor = typedArray.getColor(R.styleable.SliderView_thumbColor, R.color.white, context)
        thumbSizeF = typedArray.getDimension(
            R.styleable.SliderView_thumbSize,
            16f.dpToPx(context)
        )
        thumbBitmap = getThumbBitmap(thumbColor, thumbSizeF)

        typedArray.recycle()
    }

    /**
     * Moves one thumb down one step, then pushes lower neighbours down to keep the buffer.
     * Example: range 0..100 step 5, thumbs [1, 2], buffer 1. decrement(1) gives -3, clamped to
     * 1..100 it stays 2, so nothing redraws, yet onChange still fires.
     */
    fun decrement(index: Int = 0) {
        // An index outside the thumbs is ignored without calling onChange.
        if (index < 0 || index >= thumbs.size) return

        val value = (thumbs[index].value - progression.step).coerceIn(getRangeFor(index))
        if (thumbs[index].value != value) {
            thumbs[index].value = value
            ensureBufferFrom(index)
            invalidate()
        }

        onChange?.invoke(values)
    }

    /**
     * Moves one thumb up one step, clamped to its sub-range. Example: thumbs [40, 41], step 5,
     * buffer 1. increment(0) sets 45 within 0..99, and ensureBufferFrom then lifts thumb 1 to 46.
     */
    fun increment(index: Int = 0) {
        if (index < 0 || index >= thumbs.size) return

        val value = (thumbs[index].value + progression.step).coerceIn(getRangeFor(index))
        if (thumbs[index].value != value) {
            thumbs[index].value = value
            ensureBufferFrom(index)
            invalidate()
        }

        onChange?.invoke(values)
    }

    /**
     * Setting this clamps each thumb into its new sub-range, rebuilds the track path and redraws.
     * If some thumb's sub-range is empty, the setter returns right there, so later thumbs, the
     * path and onChange are left untouched.
     */
    var range: IntProgression
        @Deprecated("Set via state class instead.") set(value) {
            if (progression != value) {
                progression = value
                for (thumb in thumbs) {
                    val r = getRangeFor(thumb.index)
                    if (r.isEmpty()) return
                    thumb.value = thumb.value.coerceIn(r)
                }

                // The path is rebuilt because tick spacing depends on the span of the range.
                setSliderPath(width, height)
                invalidate()
            }

            onChange?.invoke(values)
        }
        get() = progression

    /**
     * Applies error, range and values from one SliderState, redrawing once if any of them
     * differed.
     */
    fun setState(state: SliderState) {
        var dirty = false
        if (error != state.error) {
            // The error color replaces the text color. The saved textColor is restored when the
            // error clears.
            val newTextColor =
                if (state.error) context.getColor(R.color.red_100) else textColor
            dirty = true
            error = state.error
            textPaint.color = newTextColor
        }

        // Thumb values are not clamped to the new range here. They are expected to arrive in
        // state.values.
        if (range != state.range) {
            dirty = true
            progression = state.range
            setSliderPath(width, height)
        }

        if (values != state.values) {
            dirty = true
            if (thumbs.size != state.values.size) {
                // A different thumb count rebuilds the list, with each index taken from its
                // position in state.values.
                thumbs = state.values.mapIndexed { i, j -> Thumb(i, j) }
            } else {
                val existingThumbs = thumbs
                for (thumb in existingThumbs) {
                    if (thumb.value != state.values[thumb.index]) {
                        val value = state.values[thumb.index]
                        thumb.value = value
                        dirty = true
                    }
                }
            }
        }

        if (dirty) {
            // Clearing currentThumb drops any drag in progress without calling onTouchUp, so the
            // next MOVE must hit a thumb again.
            currentThumb = null
            invalidate()
        }

        // Fires on every call, even when the state matched what was already shown.
        onChange?.invoke(values)
    }

    /**
     * Reads and writes only the first thumb. The setter clamps to that thumb's sub-range but does
     * not push neighbours.
     */
    var value: Int
        @Deprecated("Set via state class instead.") set(value) {
            if (thumbs[0].value != value) {
                thumbs[0].value = value.coerceIn(getRangeFor(0))
                invalidate()
                onChange?.invoke(values)
            }
        }
        get() = thumbs[0].value

    /**
     * Builds a new list on each read, so callers get the values at that moment.
     */
    val values: List<Int>
        get() = thumbs.map { it.value }

    override fun getAccessibilityClassName(): CharSequence = SliderView::class.java.name

    /**
     * Thumb rects are computed first, because setOuterBounds reads their centers to size the
     * fills.
     */
    override fun onDraw(canvas: Canvas) {
        setThumbBounds()
        setOuterBounds()
        canvas.drawPath(sliderPath, sliderPaint)

        // A disabled slider shows only the track path: no fills, no thumbs, no labels.
        if (isEnabled) {
            leftDrawable?.draw(canvas)
            rightDrawable?.draw(canvas)
            // Every thumb except lastIndex is drawn first, and lastIndex is drawn afterwards so it
            // ends up on top.
            for (i in thumbs.indices) {
                if (i != lastIndex) drawThumb(canvas, thumbs[i])
            }
            if (lastIndex in thumbs.indices) drawThumb(canvas, thumbs[lastIndex])
        }
    }

    /**
     * An empty size is skipped, so centerLine and the path keep their previous values.
     */
    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        if (w > 0 && h > 0) {
            centerLine = when (orientation) {
                Horizontal -> h / 2
                else -> w / 2
            }
            // Only a DrawablePaint needs bounds. A plain Paint fills whatever the path covers.
            when (val drawable = sliderPaint) {
                is DrawablePaint ->
                    drawable.setBounds(w, h)
            }
            setSliderPath(w, h)
            invalidate()
        }
    }

    /**
     * Returns true while a thumb is grabbed or dragged. Other events, and every event on a
     * disabled view, fall through to View's default handling.
     */
    override fun onTouchEvent(event: MotionEvent): Boolean {
        val used = when {
            !isEnabled -> false
            else -> when (event.actionMasked) {
                MotionEvent.ACTION_DOWN ->
                    onTouchDown(event)
                // MOVE shares the DOWN path. With no held thumb it hit-tests again, so a finger
                // sliding onto a thumb picks it up.
                MotionEvent.ACTION_MOVE ->
                    onTouchDown(event)
                MotionEvent.ACTION_CANCEL ->
                    onTouchUp()
                MotionEvent.ACTION_UP ->
                    onTouchUp()
                else -> false
            }
        }
        return used || super.onTouchEvent(event)
    }

    /**
     * Walks outward from the moved thumb, capping lower thumbs and raising higher ones. Example:
     * buffer 1, values [10, 11, 12], thumb 0 moved to 15. Thumb 1 becomes 16, then thumb 2 becomes
     * 17.
     */
    private fun ensureBufferFrom(index: Int) {
        for (i in index - 1 downTo 0) {
            thumbs[i].value = min(thumbs[i].value, thumbs[i + 1].value - buffer)
        }
        for (i in index + 1 until thumbs.size) {
            thumbs[i].value = max(thumbs[i].value, thumbs[i - 1].value + buffer)
        }
    }

    /**
     * Reserves buffer units for each thumb below and above. Range 0..100, buffer 1, three thumbs:
     * thumb 0 gets 0..98, thumb 1 gets 1..99, thumb 2 gets 2..100. Too many thumbs for the span
     * give an empty range.
     */
    private fun getRangeFor(index: Int): IntRange {
        val first = progression.first + buffer * index
        val last = progression.last + buffer * (index - thumbs.lastIndex)
        return first..last

    }

    /**
     * The bitmap is twice the thumb size on each side, matching the 2 × thumbFullSize rect from
     * setThumbBounds, so drawing it at rect.left/top centers the circle on the thumb position.
     */
    private fun getThumbBitmap(color: Int, size: Float): Bitmap {
        val sizePx = (size * 2).roundToInt()
        val bitmap = Bitmap.createBitmap(sizePx, sizePx, Bitmap.Config.ARGB_8888)
        val paint = Paint().apply {
            isAntiAlias = true
            setColor(color)
            setShadowLayer(4f, 0f, 2f, context.getColor(R.color.chrome_gray_100))
        }
        bitmap.eraseColor(context.getColor(R.color.transparent))
        val canvas = Canvas(bitmap)
        // Radius size/2 gives a circle of diameter size, leaving size/2 of margin on every side
        // for the shadow.
        canvas.drawCircle(size, size, size / 2, paint)

        return bitmap
    }

    /**
     * With no thumb held, this hit-tests and may grab one. With a thumb held, it moves that thumb
     * to the pointer, enforces the buffer, notifies and redraws.
     */
    private fun onTouchDown(event: MotionEvent): Boolean {
        val used = when (currentThumb) {
            null -> {
                val x = event.x.roundToInt()
                val y = event.y.roundToInt()
                // The last grabbed thumb gets first chance, then the thumbs in index order, and
                // the first hit wins. getOrNull makes a -1 or stale lastIndex count as a miss.
                thumbs.getOrNull(lastIndex).onTouchDown(x, y)
                        || thumbs.any { it.onTouchDown(x, y) }
            }
            else -> {
                when (orientation) {
                    // Only the coordinate along the track matters. Pointer movement across the
                    // track is ignored.
                    Horizontal -> snapFrom(currentThumb!!, event.x)
                    Vertical -> snapFrom(currentThumb!!, event.y)
                }
                // Neighbours are pushed after the snap, so the held thumb keeps its snapped value
                // and the others give way.
                ensureBufferFrom(currentThumb!!.index)
                onChange?.invoke(values)
                invalidate()
                true
            }
        }

        if (used) {
            onTouchDown?.invoke()
        }

        return used
    }

    /**
     * Declared on a nullable receiver so the getOrNull result can be tested directly. A hit
     * records both the held thumb and lastIndex.
     */
    private fun Thumb?.onTouchDown(x: Int, y: Int): Boolean {
        return when (val thumb = this) {
            null -> false
            else -> {
                // The rect covers the whole bitmap, twice the visible circle, so the touch target
                // includes the shadow margin.
                if (thumb.rect.contains(x, y)) {
                    currentThumb = thumb
                    lastIndex = thumb.index
                    true
                } else {
                    false
                }
            }
        }
    }

    /**
     * Ends a drag only if one is active. lastIndex is kept, so that thumb stays on top.
     */
    private fun onTouchUp(): Boolean {
        return when (currentThumb) {
            null -> false
            else -> {
                currentThumb = null
                onTouchUp?.invoke()
                true
            }
        }
    }

    /**
     * Fills run from the track start to the first thumb's center, and from the last thumb's center
     * to the track end. Both assume at least one thumb.
     */
    private fun setOuterBounds() {
        if (orientation == Horizontal) {
            leftDrawable?.setBounds(
                    thumbHalfSize, centerLine - sliderHalfSize, thumbs[0].rect.centerX(),
                    centerLine + sliderHalfSize
            )
            rightDrawable?.setBounds(
                    thumbs.last()
                            .rect
                            .centerX(), centerLine - sliderHalfSize, width - thumbHalfSize, centerLine + sliderHalfSize
            )

        } else {

            // When vertical, leftDrawable covers the top segment and rightDrawable the bottom.
            leftDrawable?.setBounds(
                    centerLine - sliderHalfSize, thumbHalfSize,
                    centerLine + sliderHalfSize, thumbs[0].rect
                    .centerY()
            )

            rightDrawable?.setBounds(
                    centerLine - sliderHalfSize, thumbs.last()
                    .rect
                    .centerY(), centerLine + sliderHalfSize, height - thumbHalfSize
            )
        }
    }

    /**
     * Traces one closed outline: the track's top edge with a notch up at each tick, a full-height
     * mark at the far end, then the bottom edge back with mirrored notches. Example: span 100,
     * tickStep 25 gives 4 ticks plus the end mark.
     */
    private fun setPathHorizontal(w: Int) {
        // Integer division. A span that tickStep does not divide evenly stretches the ticks across
        // the full track, so they no longer line up with step values. A tickStep above the span
        // gives 0 ticks and only the end mark.
        val stabilityCount = progression.span / tickStep
        val stabilityDistance = 1f / stabilityCount * (w.toFloat() - thumbSizeF - sliderSizeF)

        // Tick 0 sits at the track start. count × distance lands exactly where the end mark is
        // drawn.
        val stabilityPoints: List<Float> = (0 until stabilityCount).map { it * stabilityDistance + thumbHalfSizeF }

        sliderPath.reset()

        // The outline starts on the center line and close() returns there, joining the bottom edge
        // to the top at the left end.
        sliderPath.moveTo(thumbHalfSizeF, centerLine.toFloat())
        for (tickPoint in stabilityPoints) {

            //*region top
            sliderPath.lineTo(tickPoint, centerLine - sliderHalfSizeF)
            sliderPath.lineTo(tickPoint, centerLine - sliderHalfSizeF - tickSizeF)
            sliderPath.lineTo(tickPoint + sliderSizeF, centerLine - sliderHalfSizeF - tickSizeF)
            sliderPath.lineTo(tickPoint + sliderSizeF, centerLine - sliderHalfSizeF)
        }

        // The end mark spans from the top tick height to the bottom tick height, sliderSizeF wide,
        // at the far end of the track.
        sliderPath.lineTo(w.toFloat() - sliderSizeF - thumbHalfSizeF, centerLine - sliderHalfSizeF);
        sliderPath.lineTo(w.toFloat() - sliderSizeF - thumbHalfSizeF, centerLine - sliderHalfSizeF - tickSizeF);
        sliderPath.lineTo(w.toFloat() - thumbHalfSizeF, centerLine - sliderHalfSizeF - tickSizeF);
        sliderPath.lineTo(w.toFloat() - thumbHalfSizeF, centerLine + sliderHalfSizeF + tickSizeF);
        sliderPath.lineTo(w.toFloat() - sliderSizeF - thumbHalfSizeF, centerLine + sliderHalfSizeF + tickSizeF);
        sliderPath.lineTo(w.toFloat() - sliderSizeF - thumbHalfSizeF, centerLine + sliderHalfSizeF);

        // The bottom edge is traced right to left, so ticks are visited in reverse to keep the
        // outline a single loop.
        for (tickPoint in stabilityPoints.asReversed()) {

            //*region bottom
            sliderPath.lineTo(tickPoint + sliderSizeF, centerLine + sliderHalfSizeF)
            sliderPath.lineTo(tickPoint + sliderSizeF, centerLine + sliderHalfSizeF + tickSizeF)
            sliderPath.lineTo(tickPoint, centerLine + sliderHalfSizeF + tickSizeF)
            sliderPath.lineTo(tickPoint, centerLine + sliderHalfSizeF)
        }
        sliderPath.close();
    }

    /**
     * A bar sliderSizeF thick, centered on centerLine, running between the points where the first
     * and last thumb centers can sit.
     */
    private fun setPathLine(w: Int, h: Int) {
        sliderPath.reset()
        if (orientation == Horizontal) {
            sliderPath.moveTo(thumbHalfSizeF, centerLine - sliderHalfSizeF)
            sliderPath.lineTo(w.toFloat() - thumbHalfSizeF, centerLine - sliderHalfSizeF)
            sliderPath.lineTo(w.toFloat() - thumbHalfSizeF, centerLine + sliderHalfSizeF)
            sliderPath.lineTo(thumbHalfSizeF, centerLine + sliderHalfSizeF)
        } else {
            sliderPath.moveTo(centerLine - sliderHalfSizeF, thumbHalfSizeF)
            sliderPath.lineTo(centerLine + sliderHalfSizeF, thumbHalfSizeF)
            sliderPath.lineTo(centerLine + sliderHalfSizeF, h.toFloat() - thumbHalfSizeF)
            sliderPath.lineTo(centerLine - sliderHalfSizeF, h.toFloat() - thumbHalfSizeF)
        }
        sliderPath.close()
    }

    /**
     * Vertical twin of setPathHorizontal. Ticks stick out to the right on the way down and to the
     * left on the way back up.
     */
    private fun setPathVertical(h: Int) {
        val stabilityCount = progression.span / tickStep
        val stabilityDistance = 1f / stabilityCount * (h.toFloat() - thumbSizeF - sliderSizeF)

        val stabilityPoints: List<Float> = (0 until stabilityCount).map { it * stabilityDistance + thumbHalfSizeF }

        sliderPath.reset()

        sliderPath.moveTo(centerLine.toFloat(), thumbHalfSizeF)
        for (tickPoint in stabilityPoints) {

            //*region right
            sliderPath.lineTo(centerLine + sliderHalfSizeF, tickPoint)
            sliderPath.lineTo(centerLine + sliderHalfSizeF + tickSizeF, tickPoint)
            sliderPath.lineTo(centerLine + sliderHalfSizeF + tickSizeF, tickPoint + sliderSizeF)
            sliderPath.lineTo(centerLine + sliderHalfSizeF, tickPoint + sliderSizeF)
        }

        sliderPath.lineTo(centerLine + sliderHalfSizeF, h.toFloat() - sliderSizeF - thumbHalfSizeF);
        sliderPath.lineTo(centerLine + sliderHalfSizeF + tickSizeF, h.toFloat() - sliderSizeF - thumbHalfSizeF);
        sliderPath.lineTo(centerLine + sliderHalfSizeF + tickSizeF, h.toFloat() - thumbHalfSizeF);
        sliderPath.lineTo(centerLine - sliderHalfSizeF - tickSizeF, h.toFloat() - thumbHalfSizeF);
        sliderPath.lineTo(centerLine - sliderHalfSizeF - tickSizeF, h.toFloat() - sliderSizeF - thumbHalfSizeF);
        sliderPath.lineTo(centerLine - sliderHalfSizeF, h.toFloat() - sliderSizeF - thumbHalfSizeF);

        for (tickPoint in stabilityPoints.asReversed()) {

            //*region left
            sliderPath.lineTo(centerLine - sliderHalfSizeF, tickPoint + sliderSizeF);
            sliderPath.lineTo(centerLine - sliderHalfSizeF - tickSizeF, tickPoint + sliderSizeF);
            sliderPath.lineTo(centerLine - sliderHalfSizeF - tickSizeF, tickPoint);
            sliderPath.lineTo(centerLine - sliderHalfSizeF, tickPoint);
        }
        sliderPath.close();
    }

    /**
     * tickStep 0 takes the plain bar, so the tick builders never divide by zero.
     */
    private fun setSliderPath(w: Int, h: Int) {
        if (tickStep == 0){
            setPathLine(w, h)
        } else {
            if (orientation == Horizontal)
                setPathHorizontal(w)
            else if (orientation == Vertical)
                setPathVertical(h)
        }
    }

    /**
     * Maps each value to a pixel offset along the track. Example: width 216, thumb 16px, range
     * 0..100, value 25. lineWidth 200 gives left 50, so the thumb center is at 58.
     */
    private fun setThumbBounds() {

        if (orientation == Horizontal) {
            val lineWidth = width - thumbFullSize
            for (thumb in thumbs) {
                val ratio = (thumb.value - progression.first).toDouble() / progression.span
                val left = when {
                    // A span of 0 makes the ratio NaN or infinite. That fails this test, and the
                    // thumb is placed at offset 0.
                    ratio.absoluteValue <= Double.MAX_VALUE -> (lineWidth * ratio).roundToInt()
                    else -> 0
                }
                // The rect is 2 × thumbFullSize square, centered at left + thumbHalfSize along the
                // track and on centerLine across it.
                thumb.rect.set(
                        left - thumbHalfSize, centerLine - thumbFullSize,
                        left + thumbFullSize + thumbHalfSize, centerLine + thumbFullSize
                )
            }
        } else {
            // Offsets grow downward, so the minimum value sits at the top.
            val lineHeight = height - thumbFullSize
            for (thumb in thumbs) {
                val ratio = (thumb.value - progression.first).toDouble() / progression.span
                val top = when {
                    ratio.absoluteValue <= Double.MAX_VALUE -> (lineHeight * ratio).roundToInt()
                    else -> 0
                }
                thumb.rect.set(
                        centerLine - thumbFullSize, top - thumbHalfSize,
                        centerLine + thumbFullSize, top + thumbFullSize + thumbHalfSize
                )
            }
        }
    }

    private fun drawThumb(canvas: Canvas, thumb: Thumb) {
        val x = thumb.rect.centerX().toFloat()
        val y = thumb.rect.centerY().toFloat()

        // The bitmap is drawn unscaled at the rect's corner. Its built-in margin centers the
        // circle.
        canvas.drawBitmap(thumbBitmap, thumb.rect.left.toFloat(), thumb.rect.top.toFloat(), null)

        when {
            // Labels above the thumb exist only for horizontal sliders. A vertical slider with
            // Above draws no label.
            orientation == Horizontal && textPosition == TextPosition.Above -> {
                val text = thumbFormatter(thumb.value)
                textPaint.getTextBounds(text, 0, text.length, textRect)
                // The label is clamped so it never runs past the canvas's left or right edge.
                val left = (x - (textRect.width() / 2)).coerceIn(
                        0.0f, canvas.width - textRect.width().toFloat()
                )

                canvas.drawText(
                        text,
                        left,
                        thumb.rect.top + (thumbSizeF / 4),
                        textPaint
                )
            }
            // The label is centered on the circle, shifting the baseline down by half the measured
            // text height.
            textPosition == TextPosition.Inside -> {
                val text = thumbFormatter(thumb.value)

                textPaint.getTextBounds(text, 0, text.length, textRect)
                canvas.drawText(
                        text, x - (textRect.width() / 2), y + (textRect.height() / 2),
                        textPaint
                )
            }
        }
    }

    /**
     * Converts a pointer coordinate into a value on the step grid for this thumb.
     */
    private fun snapFrom(thumb: Thumb, absolutePos: Float) {
        val pos = absolutePos - thumbHalfSizeF
        // Example: width 216, thumb 16px, range 0..100, touch at x 108. pos 100 / 200 × 100 + 0
        // gives 50.
        val value = pos / ((if (orientation == Horizontal) width
        else height).toFloat() - thumbSizeF) * progression.span + progression.first
        // Rounds to the nearest step counted from first, with halves rounding up. With first 0 and
        // step 5, 52.5 has remainder 2.5 and snaps to 55, while 52.4 snaps to 50.
        val remainder = ((value - progression.first) % progression.step + progression.step) % progression.step
        // The double modulo keeps the remainder non-negative for touches before the track. Value
        // -3 with step 5: -3 % 5 is -3, plus 5 gives 2, so closestValue is -5, which stays -5 and
        // is then clamped to the range's first value.
        val closestValue: Float = value - remainder

        // if remainder is >= half, round up to next step

        val snapValue = when {
            remainder >= progression.step / 2f -> closestValue + progression.step
            else -> closestValue
        }
        val range = getRangeFor(thumb.index)
        // The value is rounded, then clamped to this thumb's sub-range so the buffer still
        // fits.
        thumb.value = snapValue.roundToInt().coerceIn(range)
    }
}
