/*
 * Draws a background drawable with an overlay drawable on top, rotated about a fixed pivot and
 * scaled to fit the view. The pivot, the starting angle and the overlay come from XML attributes,
 * and the overlay's bounds are set once so that its vertical middle sits on the pivot's y.
 * onSizeChanged fits the background to the largest square and works out the overlay scale.
 * setAngle triggers a redraw, and onDraw clamps the angle to the setRange limits before rotating.
 */
package com.selbenex.pilotkit.ui

import android.content.Context
import android.graphics.Canvas
import android.graphics.Matrix
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.View
import com.selbenex.pilotkit.R
import org.koin.ext.getFullName
import kotlin.math.absoluteValue

/**
 * Custom view for display an image rotated at an angle with a background image.
 */
class ExtendedAngleView : View {

    private var angle: Float? = null
    private val overlay: Drawable?
    private var overlayScale: Float = 1f
    private val overlayMatrix = Matrix()
    private val xCenter: Float
    private val yCenter: Float
    /**
     * The defaults span every finite float, so clamping in onDraw changes nothing until setRange
     * narrows it; min must not exceed max, or coerceIn throws.
     */
    private var min: Float = -Float.MAX_VALUE
    private var max: Float = Float.MAX_VALUE

    constructor(context: Context) : super(context) {
        overlay = null
        angle = null
        xCenter = 0f
        yCenter = 0f
    }

    @JvmOverloads
    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int = 0) : super(context, attrs, defStyleAttr) {
        val typedArray = context.obtainStyledAttributes(attrs, R.styleable.ExtendedAngleView, defStyleAttr, 0)
        // Infinite values also fail the check below, so like NaN they leave no angle.
        val degrees = typedArray.getFloat(R.styleable.ExtendedAngleView_angle, Float.NaN)
        // a missing attribute yields NaN, which means "no angle"
        angle = if (degrees.absoluteValue <= Float.MAX_VALUE) degrees else null
        xCenter = typedArray.getDimension(R.styleable.ExtendedAngleView_xCenter, 0f)
        yCenter = typedArray.getDimension(R.styleable.ExtendedAngleView_yCenter, 0f)

        overlay = typedArray.getDrawable(R.styleable.ExtendedAngleView_overlayView)?.apply {
            val top = yCenter.toInt() - intrinsicHeight / 2
            setBounds(0, top, intrinsicWidth, top + intrinsicHeight)
        }
        typedArray.recycle()
    }

    fun setAngle(angle: Float?) {
        if (this.angle == angle) {
            return
        }
        this.angle = angle
        postInvalidate()
    }

    fun setRange(min: Float?, max: Float?) {
        this.min = min ?: -Float.MAX_VALUE
        this.max = max ?: Float.MAX_VALUE
    }

    override fun onDraw(canvas: Canvas) {
        background?.draw(canvas)
        if (overlay == null) return
        // A null angle skips the overlay entirely, so only the background is shown.
        val degrees = angle?.coerceIn(min, max) ?: return

        overlayMatrix.reset()
        overlayMatrix.setRotate(degrees, xCenter, yCenter)
        overlayMatrix.postScale(overlayScale, overlayScale)
        canvas.concat(overlayMatrix)
        overlay.draw(canvas)
    }

    override fun onSizeChanged(width: Int, height: Int, oldWidth: Int, oldHeight: Int) {
        val diameter = width.coerceAtMost(height)
        background?.setBounds(0, 0, diameter, diameter)
        // Example: a 300 by 200 view gives a diameter of 200, and with a 100-pixel-wide overlay
        // the scale is 2.
        overlayScale = diameter.toFloat() / (overlay?.intrinsicWidth ?: diameter)
    }

    override fun getAccessibilityClassName(): CharSequence = ExtendedAngleView::class.getFullName()
}
