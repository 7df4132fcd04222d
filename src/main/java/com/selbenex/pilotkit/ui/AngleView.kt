/*
 * Draws the background sized to a square of the view's shorter side. On top it draws an optional
 * overlay, rotated by angle around (xCenter, yCenter) and then scaled to that square. The overlay,
 * the rotation limits and the pivot come from attributes at inflation, and only angle changes
 * later, through setAngle. onSizeChanged computes the scale that onDraw applies, and without an
 * angle or an overlay only the background is drawn.
 */
package com.selbenex.pilotkit.ui

import android.content.Context
import android.graphics.Canvas
import android.graphics.Matrix
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.View
import com.selbenex.pilotkit.R
import kotlin.math.absoluteValue
import org.koin.ext.getFullName

/**
 * [AngleView] is responsible for drawing an overlay [Drawable] over a [View]'s background
 * [Drawable], the [overlay] will be rotated by the [angle] amount. The [angle] will be limited
 * between [min] and [max].
 */
class AngleView : View {

    private var angle: Float?
    private val max: Float
    private val min: Float
    private val overlay: Drawable?
    private val overlayMatrix = Matrix()
    private var overlayScale = 1F
    private val xCenter: Float
    private val yCenter: Float

    /**
     * A view built in code has no overlay and no angle, so it only ever draws its background.
     */
    constructor(context: Context) : super(context) {
        angle = null
        max = Float.MAX_VALUE
        min = Float.MIN_VALUE
        overlay = null
        xCenter = 0f
        yCenter = 0f
    }

    @JvmOverloads
    constructor(context: Context,
                attrs: AttributeSet,
                defStyleAttr: Int = 0,
                defStyleRes: Int = 0) : super(context, attrs, defStyleAttr, defStyleRes) {
        val array = context.obtainStyledAttributes(attrs, R.styleable.AngleView, defStyleAttr, defStyleRes)
        val angleValue = array.getFloat(R.styleable.AngleView_angle, Float.NaN)
        // NaN (attribute not set) and infinite values leave the angle unset
        angle = if (angleValue.absoluteValue <= Float.MAX_VALUE) angleValue else null
        // The limits are read as integers, and the Int extremes used as defaults leave the angle
        // effectively unclamped when an attribute is missing.
        max = array.getInt(R.styleable.AngleView_max, Int.MAX_VALUE).toFloat()
        min = array.getInt(R.styleable.AngleView_min, Int.MIN_VALUE).toFloat()
        // Bounds at the intrinsic size make the overlay draw at its natural size before
        // overlayScale resizes it.
        overlay = array.getDrawable(R.styleable.AngleView_overlayView)?.apply {
            setBounds(0, 0, intrinsicWidth, intrinsicHeight)
        }
        xCenter = array.getDimension(R.styleable.AngleView_xCenter, 0f)
        yCenter = array.getDimension(R.styleable.AngleView_yCenter, 0f)
        array.recycle()
    }

    fun setAngle(angle: Float?) {
        // Equal values return early, which avoids needless redraws. postInvalidate also allows
        // calls from outside the UI thread.
        if (this.angle == angle) return
        this.angle = angle
        postInvalidate()
    }

    override fun onDraw(canvas: Canvas) {
        background?.draw(canvas)
        angle?.let { angle ->
            if (overlay == null) return
            overlayMatrix.reset()
            // For example, angle 120 with min -90 and max 90 rotates by 90 degrees. Scaling is
            // applied after rotation, so the pivot is given in the overlay's unscaled coordinates.
            overlayMatrix.setRotate(angle.coerceIn(min, max), xCenter, yCenter)
            overlayMatrix.postScale(overlayScale, overlayScale)
            // concat changes the canvas for the rest of this draw, which is why the overlay is
            // drawn last.
            canvas.concat(overlayMatrix)
            overlay.draw(canvas)
        }
    }

    override fun onSizeChanged(width: Int, height: Int, oldWidth: Int, oldHeight: Int) {
        val size = minOf(width, height)
        background?.setBounds(0, 0, size, size)
        // For example, a 300x200 view gives size 200, so an overlay 100 pixels wide gets scale 2.
        // Without an overlay the scale stays 1.
        overlayScale = size / (overlay?.intrinsicWidth ?: size).toFloat()
    }

    override fun getAccessibilityClassName(): CharSequence = AngleView::class.getFullName()
}
