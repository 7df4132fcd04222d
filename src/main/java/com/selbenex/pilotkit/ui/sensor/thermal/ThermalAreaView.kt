/*
 * Draws an adjustable rectangle over the view plus two tinted markers, each with a temperature
 * label, and lets the user drag the rectangle or resize it from its bottom-left corner. A touch
 * that lands inside the rectangle picks one of two modes, resizing or moving, and that mode stays
 * fixed until the finger lifts. Every change to the rectangle is reported through onTouchDown as
 * fractions of the view size. setAggregate places the markers from fractional points and measures
 * their labels, and onSizeChanged creates or rescales the rectangle. When the view is disabled,
 * the rectangle is not drawn and touches are ignored, but the markers and labels still draw.
 */
package com.selbenex.pilotkit.ui.sensor.thermal

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.PointF
import android.graphics.Rect
import android.graphics.RectF
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View

import androidx.core.content.res.ResourcesCompat

import com.selbenex.pilotkit.R
import com.selbenex.pilotkit.common.extension.requireDrawable
import com.selbenex.pilotkit.model.dpToPx
import com.selbenex.pilotkit.model.spToPx
import com.selbenex.pilotkit.model.storage.UnitSystem
import com.selbenex.pilotkit.model.storage.celsiusToString
import com.selbenex.pilotkit.model.ui.AreaAggregate

class ThermalAreaView : View {

    private val highDrawable = context.requireDrawable(R.drawable.ic_thermal_tool)
    private val highPaint = Paint()
    private var highText = ""
    private val highTextRect = Rect()

    private val lowDrawable = context.requireDrawable(R.drawable.ic_thermal_tool)
    private val lowPaint = Paint()
    private var lowText = ""
    private val lowTextRect = Rect()

    /**
     * Side of the bottom-left grab square and the length of the longer corner line; half of it is
     * used as a grip offset and for margins.
     */
    private val resizeFullSize = 40f.dpToPx(context)
    private val resizeHalfSize = resizeFullSize / 2
    private val resizeMarginRect = RectF()

    private val textPadding = 4f.dpToPx(context)

    private val areaMarginRect = RectF()
    /**
     * Selected area in view pixels; stays empty until the first non-zero size arrives in
     * onSizeChanged.
     */
    private val areaRect = RectF()
    private val areaPaint = Paint()

    /**
     * Gesture modes: at most one is true at a time; set on the first in-area touch and cleared on
     * ACTION_UP or ACTION_CANCEL.
     */
    private var isTranslating = false
    private var isResizing = false

    /**
     * Finger position minus the rectangle centre at grab time, so dragging keeps that offset
     * instead of snapping the centre to the finger.
     */
    private var offsetX = 0f
    private var offsetY = 0f

    /**
     * Size from the previous layout, used as the divisor when rescaling areaRect to a new size.
     */
    private var laidOutWidth = 0
    private var laidOutHeight = 0

    /**
     * Receives the area as fractions of the view size, e.g. a 1000x800 view with area
     * 250,200,750,600 reports 0.25,0.25,0.75,0.75.
     */
    var onTouchDown: ((RectF) -> Unit)? = null

    constructor(context: Context) : super(context)

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs)

    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) : super(context, attrs, defStyleAttr)

    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int, defStyleRes: Int) : super(
        context,
        attrs,
        defStyleAttr,
        defStyleRes
    )

    init {
        // Area painter
        areaPaint.color = context.getColor(R.color.white)
        areaPaint.strokeWidth = 2f.dpToPx(context)
        areaPaint.style = Paint.Style.STROKE

        // Hot painter
        highDrawable.setTint(context.getColor(R.color.red_100))
        highPaint.color = context.getColor(R.color.red_100)
        highPaint.isAntiAlias = true
        highPaint.textSize = 12f.spToPx(context)

        // Cold painter
        lowDrawable.setTint(context.getColor(R.color.blue))
        lowPaint.color = context.getColor(R.color.blue)
        lowPaint.isAntiAlias = true
        lowPaint.textSize = 12f.spToPx(context)

        // Set custom fonts only when not in edit mode.
        if (!isInEditMode) {
            val font = ResourcesCompat.getFont(context, R.font.roboto_medium)
            highPaint.typeface = font
            lowPaint.typeface = font
        }
    }

    fun setAggregate(aggregate: AreaAggregate, unitSystem: UnitSystem) {
        highText = aggregate.high.celsiusToString(resources, unitSystem)
        // Marker bounds are computed from the view size at this moment and are not recomputed in
        // onSizeChanged.
        highDrawable.translatePoint(aggregate.highPoint)

        lowText = aggregate.low.celsiusToString(resources, unitSystem)
        lowDrawable.translatePoint(aggregate.lowPoint)

        highPaint.getTextBounds(highText, 0, highText.length, highTextRect)
        lowPaint.getTextBounds(lowText, 0, lowText.length, lowTextRect)
        invalidate()
    }

    override fun onDraw(canvas: Canvas) {
        if (isEnabled) {
            canvas.drawRect(areaRect, areaPaint)

            // Resize triangle
            canvas.drawLine(
                areaRect.left,
                areaRect.bottom - resizeHalfSize,
                areaRect.left + resizeHalfSize,
                areaRect.bottom,
                areaPaint
            )
            canvas.drawLine(
                areaRect.left,
                areaRect.bottom - resizeFullSize,
                areaRect.left + resizeFullSize,
                areaRect.bottom,
                areaPaint
            )
        }

        // Labels go right of the marker if they end before the area's right edge, otherwise left;
        // e.g. marker right 300, text 50, padding 8 gives 358 < 400, so x = 308.
        val highTextX = if (highDrawable.bounds.right + highTextRect.width() + textPadding < areaRect.right) {
            highDrawable.bounds.right + textPadding
        } else {
            highDrawable.bounds.left - highTextRect.width() - textPadding
        }
        // drawText takes a baseline, so adding half the text height to the marker centre roughly
        // centres the label vertically.
        val highTextY = highDrawable.bounds.centerY() + (highTextRect.height() / 2f)

        val lowTextX = if (lowDrawable.bounds.right + lowTextRect.width() + textPadding < areaRect.right) {
            lowDrawable.bounds.right + textPadding
        } else {
            lowDrawable.bounds.left - lowTextRect.width() - textPadding
        }
        val lowTextY = lowDrawable.bounds.centerY() + (lowTextRect.height() / 2f)

        highDrawable.draw(canvas)
        lowDrawable.draw(canvas)

        canvas.drawText(highText, highTextX, highTextY, highPaint)
        canvas.drawText(lowText, lowTextX, lowTextY, lowPaint)
    }

    override fun onSizeChanged(width: Int, height: Int, oldWidth: Int, oldHeight: Int) {
        if (width > 0 && height > 0) {
            // The first real layout gets a centred rectangle half the view's width and height;
            // later layouts scale the existing one by new/old size, keeping the same fractions.
            if (areaRect.isEmpty) {
                areaRect.set(width * 0.25f, height * 0.25f, width * 0.75f, height * 0.75f)
                onTouchDown?.invoke(areaRect.toRatioRect())
            } else {
                val ratioWidth = width.toFloat() / laidOutWidth
                val ratioHeight = height.toFloat() / laidOutHeight
                areaRect.set(
                    areaRect.left * ratioWidth,
                    areaRect.top * ratioHeight,
                    areaRect.right * ratioWidth,
                    areaRect.bottom * ratioHeight
                )
            }
            laidOutWidth = width
            laidOutHeight = height
            invalidate()
        }
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        if (isEnabled) {
            when (event.actionMasked) {
                MotionEvent.ACTION_DOWN,
                MotionEvent.ACTION_MOVE -> if (onTouchDown(event.x, event.y)) {
                    return true
                }
                MotionEvent.ACTION_UP,
                MotionEvent.ACTION_CANCEL -> {
                    isResizing = false
                    isTranslating = false
                    return true
                }
            }
        }
        return super.onTouchEvent(event)
    }

    private fun onTouchDown(x: Float, y: Float): Boolean {
        return if (isResizing) {
            resizeArea(x, y)
        } else if (isTranslating) {
            translateArea(x, y)
        } else if (areaRect.contains(x, y)) {
            // Resize only within the bottom-left square of side resizeFullSize: with left 100,
            // bottom 500 and 40px, a touch at (120, 480) resizes, while (150, 480) moves.
            isResizing = x < areaRect.left + resizeFullSize && y > areaRect.bottom - resizeFullSize
            isTranslating = !isResizing
            offsetX = x - areaRect.centerX()
            offsetY = y - areaRect.centerY()
            true
        } else {
            false
        }
    }

    private fun resizeArea(x: Float, y: Float): Boolean {
        // Resize margins
        resizeMarginRect.top = areaRect.top + areaPaint.strokeWidth + resizeHalfSize * 3
        // Clamps keep the left edge at least one stroke from the view edge and the bottom one
        // stroke above the view bottom, and keep width and height at least stroke + 2 *
        // resizeFullSize. Only left and bottom move; top and right stay fixed.
        resizeMarginRect.left = areaPaint.strokeWidth + resizeHalfSize
        resizeMarginRect.right = areaRect.right - areaPaint.strokeWidth - resizeHalfSize * 3
        resizeMarginRect.bottom = height - areaPaint.strokeWidth - resizeHalfSize

        val newRight = x.coerceIn(resizeMarginRect.left, resizeMarginRect.right)
        // The finger holds the grip half a square inside the corner, so the edge sits
        // resizeHalfSize outside the clamped point.
        areaRect.left = newRight - resizeHalfSize

        val newBottom = y.coerceIn(resizeMarginRect.top, resizeMarginRect.bottom)
        areaRect.bottom = newBottom + resizeHalfSize

        onTouchDown?.invoke(areaRect.toRatioRect())
        invalidate()
        return true
    }

    private fun translateArea(x: Float, y: Float): Boolean {

        // Translation only margins
        val halfWidth = areaRect.width() / 2f
        val halfHeight = areaRect.height() / 2f
        // Bounds for the centre so that the whole rectangle, plus a stroke width, stays inside the
        // view while keeping its size.
        areaMarginRect.top = halfHeight + areaPaint.strokeWidth
        areaMarginRect.left = halfWidth + areaPaint.strokeWidth
        areaMarginRect.right = width - halfWidth - areaPaint.strokeWidth
        areaMarginRect.bottom = height - halfHeight - areaPaint.strokeWidth

        // Set new translated area.
        areaRect.top = (y - offsetY).coerceIn(areaMarginRect.top, areaMarginRect.bottom) - halfHeight
        areaRect.left = (x - offsetX).coerceIn(areaMarginRect.left, areaMarginRect.right) - halfWidth
        areaRect.right = areaRect.left + halfWidth * 2
        areaRect.bottom = areaRect.top + halfHeight * 2

        onTouchDown?.invoke(areaRect.toRatioRect())
        invalidate()
        return true
    }

    /*
     * Update drawable bounds so the marker is centered on the given ratio point.
     */
    private fun Drawable.translatePoint(point: PointF) {
        // Intrinsic sizes are halved with integer division, so odd sizes lose a pixel; point is a
        // fraction of the view size, and it is scaled by the current width and height.
        val halfWidth = intrinsicWidth / 2
        val halfHeight = intrinsicHeight / 2

        val pixelX = (point.x * width).toInt()
        val pixelY = (point.y * height).toInt()

        setBounds(
            pixelX - halfWidth,
            pixelY - halfHeight,
            pixelX + halfWidth,
            pixelY + halfHeight
        )
    }

    /**
     * Divides by the view's width and height, not the rectangle's, turning pixel edges into 0..1
     * fractions of the view.
     */
    private fun RectF.toRatioRect() = RectF(left / width, top / height, right / width, bottom / height)
}
