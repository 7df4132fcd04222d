/*
 * Draws only the four corners of a frame around the view's bounds, as two short gray stroked lines
 * per corner, and leaves the edges between them empty.
 */
package com.selbenex.pilotshell.ui.mission

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.util.AttributeSet
import android.view.View
import androidx.core.content.ContextCompat
import com.selbenex.pilotkit.R
import com.selbenex.pilotkit.model.dpToPx

class FramedView : View {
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
    ) : super(context, attrs, defStyleAttr, defStyleRes)

    /**
     * Arm length of each corner bracket: 8 dp converted to pixels for this display.
     */
    private val length = 8f.dpToPx(context)
    private val paint = Paint().apply {
        color = ContextCompat.getColor(context, R.color.gray_n33)
        strokeWidth = 3f.dpToPx(context)
        style = Paint.Style.STROKE
    }

    /**
     * Each corner gets one horizontal and one vertical arm that meet at the corner point. For
     * example, in a 100×60 px view with length 24, the top-right bracket runs from x 76 to 100 at
     * y 0 and down from y 0 to 24 at x 100.
     */
    override fun onDraw(canvas: Canvas) {
        val right = width.toFloat()
        val bottom = height.toFloat()

        canvas.drawLine(0f, 0f, length, 0f, paint)
        canvas.drawLine(0f, 0f, 0f, length, paint)

        canvas.drawLine(right - length, 0f, right, 0f, paint)
        canvas.drawLine(right, 0f, right, length, paint)

        canvas.drawLine(right, bottom - length, right, bottom, paint)
        canvas.drawLine(right - length, bottom, right, bottom, paint)

        canvas.drawLine(0f, bottom - length, 0f, bottom, paint)
        canvas.drawLine(0f, bottom, length, bottom, paint)
    }
}
