/*
 * Draws a set of indicators over the view, each an icon bitmap centred on one point and a small
 * arrow bitmap centred on a second point and rotated about it. Callers pass a new list to update,
 * which stores it and schedules a redraw. onDraw then draws every indicator from that stored list.
 * Sizes are fixed in dp and converted to pixels once, from the screen density.
 */
package com.selbenex.pilotshell.ar

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.RectF
import android.util.AttributeSet
import android.view.View
import androidx.core.content.res.ResourcesCompat
import androidx.core.graphics.drawable.toBitmap
import com.selbenex.pilotkit.R

class ArEdgeOverlayView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
) : View(context, attrs) {

    data class Indicator(
        val iconBitmap: Bitmap,
        val iconX: Float,
        val iconY: Float,
        val arrowX: Float,
        val arrowY: Float,
        val arrowRotationDeg: Float,
    )

    private val density = context.resources.displayMetrics.density
    /**
     * The dp size is scaled by density and truncated, so 20 dp at density 2.0 gives 40 px, and at
     * density 1.5 gives 30 px.
     */
    private val iconSizePx = (ICON_SIZE_DP * density).toInt()
    private val arrowSizePx = (ARROW_SIZE_DP * density).toInt()
    /**
     * The arrow drawable is rasterised once, at construction. The !! throws if the resource lookup
     * returns null.
     */
    private val arrowBitmap: Bitmap = ResourcesCompat.getDrawable(
        resources, R.drawable.ic_indicator_arrow_black_on_white, null
    )!!.toBitmap()

    private val paint = Paint(Paint.ANTI_ALIAS_FLAG or Paint.FILTER_BITMAP_FLAG)
    /**
     * Both destination rects are reused on every draw, so onDraw allocates no objects per
     * indicator.
     */
    private val iconDst = RectF()
    private val arrowDst = RectF()
    private var indicators: List<Indicator> = emptyList()
    /**
     * Only zero versus non-zero matters here, so update can tell whether the screen already shows
     * nothing.
     */
    private var prevIndicatorCount = 0

    companion object {
        const val ICON_SIZE_DP = 20f
        const val ARROW_SIZE_DP = 5f
    }

    fun update(newIndicators: List<Indicator>) {
        // An empty list is skipped only when the last list was also empty. Clearing from a
        // non-empty list still redraws, so stale indicators are erased.
        if (newIndicators.isEmpty() && prevIndicatorCount == 0) return
        prevIndicatorCount = newIndicators.size
        indicators = newIndicators
        invalidate()
    }

    override fun onDraw(canvas: Canvas) {
        val iconHalf = iconSizePx / 2f
        val arrowHalf = arrowSizePx / 2f
        for (ind in indicators) {
            // The icon is centred on its point. With a 40 px icon and iconX = 100, the rect spans
            // 80 to 120.
            iconDst.set(
                ind.iconX - iconHalf, ind.iconY - iconHalf,
                ind.iconX + iconHalf, ind.iconY + iconHalf,
            )
            // A null source rect draws the whole bitmap, scaled into iconDst, whatever its pixel
            // size.
            canvas.drawBitmap(ind.iconBitmap, null, iconDst, paint)

            arrowDst.set(
                ind.arrowX - arrowHalf, ind.arrowY - arrowHalf,
                ind.arrowX + arrowHalf, ind.arrowY + arrowHalf,
            )
            // The rotation is about the arrow's own centre. Restoring to the saved count keeps it
            // from carrying into the next indicator, even if the draw throws.
            val saveCount = canvas.save()
            canvas.rotate(ind.arrowRotationDeg, ind.arrowX, ind.arrowY)
            try {
                canvas.drawBitmap(arrowBitmap, null, arrowDst, paint)
            } finally {
                canvas.restoreToCount(saveCount)
            }
        }
    }
}
