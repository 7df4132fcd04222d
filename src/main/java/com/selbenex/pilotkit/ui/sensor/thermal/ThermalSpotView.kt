/*
 * Draws a white marker icon with a text label beside it, and lets the user drag the marker to any
 * point in the view. Each touch down or move re-centres the marker under the finger and reports
 * the position through onTouchDown as fractions of the view's width and height. On the first valid
 * layout the marker is centred and (0.5, 0.5) is reported. Later size changes scale the marker's
 * bounds by the ratio to the previous size, so the marker keeps its relative position.
 */
package com.selbenex.pilotkit.ui.sensor.thermal

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.PointF
import android.graphics.Rect
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import androidx.core.content.res.ResourcesCompat
import com.selbenex.pilotkit.R
import com.selbenex.pilotkit.common.extension.requireDrawable
import com.selbenex.pilotkit.model.dpToPx
import com.selbenex.pilotkit.model.spToPx
import kotlin.math.roundToInt

class ThermalSpotView : View {
    private val targetDrawable: Drawable = context.requireDrawable(R.drawable.ic_thermal_tool)
    private val textPaint: Paint = Paint().apply {
        color = context.getColor(R.color.white)
        isAntiAlias = true
        textSize = 12f.spToPx(context)
        // The custom font is only loaded outside the layout editor preview.
        if (!isInEditMode) {
            typeface = ResourcesCompat.getFont(context, R.font.roboto_bold)
        }
    }
    /**
     * Holds the measured bounds of the current label, refreshed by the text setter so onDraw does
     * not measure on every frame.
     */
    private val textRect = Rect()
    private val textPadding = 4f.dpToPx(context)
    /**
     * Hold the last accepted size so onSizeChanged can scale the marker by the ratio of new size
     * to old.
     */
    private var laidOutWidth = 0
    private var laidOutHeight = 0

    /**
     * Receives fractions of the view size, for example a touch at x=200 in a 400 px wide view
     * gives 0.5.
     */
    var onTouchDown: ((PointF) -> Unit)? = null

    var text: String = ""
        set(value) {
            field = value
            textPaint.getTextBounds(text, 0, text.length, textRect)
            invalidate()
        }

    init {
        targetDrawable.setTint(context.getColor(R.color.white))
    }

    constructor(context: Context) : super(context)
    constructor(context: Context, attrs: AttributeSet) : super(context, attrs)
    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    )

    constructor(
        context: Context,
        attrs: AttributeSet,
        defStyleAttr: Int,
        defStyleRes: Int
    ) : super(
        context,
        attrs,
        defStyleAttr,
        defStyleRes
    )

    override fun onDraw(canvas: Canvas) {
        // Place the label right of the marker, or left of it when it would overflow the view
        val textX: Float
        // Example: marker right edge 100, padding 8 px, label 50 px wide, view 150 px wide gives
        // 158, which is not below 150, so the label goes to the left of the marker.
        if (targetDrawable.bounds.right + textPadding + textRect.width() < width) {
            textX = targetDrawable.bounds.right + textPadding
        } else {
            textX = targetDrawable.bounds.left - textPadding - textRect.width()
        }
        // Puts the baseline half the label's height below the marker's centre, which roughly
        // centres the text vertically on the marker.
        val textY = targetDrawable.bounds.centerY() + textRect.height() / 2f
        targetDrawable.draw(canvas)
        canvas.drawText(text, textX, textY, textPaint)
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        // Zero sizes are ignored, so laidOutWidth and laidOutHeight never store 0 and cannot
        // become divisors.
        if (w <= 0 || h <= 0) {
            return
        }
        // Bounds are empty only before the first placement, so this branch centres the marker once
        // and reports the centre.
        if (targetDrawable.bounds.isEmpty) {
            targetDrawable.setBounds(
                w / 2 - targetDrawable.intrinsicWidth / 2,
                h / 2 - targetDrawable.intrinsicHeight / 2,
                w / 2 + targetDrawable.intrinsicWidth / 2,
                h / 2 + targetDrawable.intrinsicHeight / 2
            )
            onTouchDown?.invoke(PointF(0.5f, 0.5f))
        } else if (laidOutWidth > 0 && laidOutHeight > 0) {
            val deltaX = w.toFloat() / laidOutWidth.toFloat()
            val deltaY = h.toFloat() / laidOutHeight.toFloat()
            targetDrawable.setBounds(
                (targetDrawable.bounds.left * deltaX).roundToInt(),
                (targetDrawable.bounds.top * deltaY).roundToInt(),
                (targetDrawable.bounds.right * deltaX).roundToInt(),
                (targetDrawable.bounds.bottom * deltaY).roundToInt()
            )
        }
        laidOutWidth = w
        laidOutHeight = h
        invalidate()
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        val x = event.x.toInt()
        val y = event.y.toInt()
        // The range checks include the edges; UP and other actions fall through to the default
        // handling.
        if (isEnabled && x in 0..width && y in 0..height && (event.actionMasked == MotionEvent.ACTION_DOWN || event.actionMasked == MotionEvent.ACTION_MOVE)) {
            targetDrawable.setBounds(
                x - targetDrawable.intrinsicWidth / 2,
                y - targetDrawable.intrinsicHeight / 2,
                x + targetDrawable.intrinsicWidth / 2,
                y + targetDrawable.intrinsicHeight / 2
            )
            onTouchDown?.invoke(PointF(event.x / width, event.y / height))
            invalidate()
            // Consuming DOWN keeps the following MOVE events coming to this view.
            return true
        }
        return super.onTouchEvent(event)
    }
}
