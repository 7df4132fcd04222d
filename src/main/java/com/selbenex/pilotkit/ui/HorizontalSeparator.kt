/*
 * Draws a thin horizontal line above or below each child of a RecyclerView whose layout manager is
 * a vertical LinearLayoutManager. getItemOffsets reserves the line's height on the chosen edge,
 * and onDraw paints into that space using each child's decorated bounds with margins. Both paths
 * resolve the size, the side inset and the colour from the parent's context on the first call. The
 * bounds, rect and paint objects are shared across all draws.
 */
package com.selbenex.pilotkit.ui

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Rect
import android.view.View
import androidx.core.content.ContextCompat
import androidx.core.graphics.withSave
import androidx.core.view.children
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.selbenex.pilotkit.R
import com.selbenex.pilotkit.model.dpToPx
import kotlin.math.roundToInt

class HorizontalSeparator(
    private val colorRes: Int = R.color.gray_n70,
    private val style: Style = Style.Top
) : RecyclerView.ItemDecoration() {
    /**
     * Set to false on the first initIfNeeded call, so the dimensions and colour are resolved only
     * once; a later context change is not picked up.
     */
    private var isVirgin: Boolean = true

    enum class Style {
        Top,
        Bottom
    }

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        // A null layout manager, a non-linear one or a horizontal one all fail this check and get
        // no offset.
        if ((parent.layoutManager as? LinearLayoutManager)?.orientation != RecyclerView.VERTICAL) {
            outRect.setEmpty()
            return
        }

        // This must run before size is read, because size is zero until it is initialised.
        initIfNeeded(parent.context)
        when (style) {
            Style.Top -> outRect.set(0, size, 0, 0)
            Style.Bottom -> outRect.set(0, 0, 0, size)
        }
    }

    override fun onDraw(canvas: Canvas, parent: RecyclerView, state: RecyclerView.State) {
        val context = parent.context
        initIfNeeded(context)
        canvas.withSave {
            val start: Int
            val finish: Int
            // With clipToPadding, the line is inset from the padded area and clipped to it, so
            // lines of partly scrolled children stay out of the padding.
            if (parent.clipToPadding) {
                start = padding + parent.paddingLeft
                finish = parent.width - padding - parent.paddingRight
                clipRect(
                    start,
                    parent.paddingTop,
                    finish,
                    parent.height - parent.paddingBottom
                )
            } else {
                start = padding
                finish = parent.width - padding
            }
            parent.children.forEach { v: View ->
                parent.getDecoratedBoundsWithMargins(v, bounds)
                if (style == Style.Top) {
                    // Adding translationY makes the line follow item animations. For example,
                    // bounds.top 100 and translationY 12.6 give a line from 113 to 113 + size.
                    val top = bounds.top + v.translationY.roundToInt()
                    rect.set(
                        start,
                        top,
                        finish,
                        top + size
                    )
                } else {
                    val bottom = bounds.bottom + v.translationY.roundToInt()
                    rect.set(
                        start, bottom - size,
                        finish, bottom
                    )
                }
                drawRect(rect, paint)
            }
        }
    }

    private fun initIfNeeded(context: Context) {
        if (!isVirgin) {
            return
        }
        isVirgin = false
        padding = 8F.dpToPx(context).roundToInt()
        paint.color = ContextCompat.getColor(context, colorRes)
        size = 1F.dpToPx(context).roundToInt()
    }

    /**
     * Zero until first resolved from the parent's context in getItemOffsets or onDraw.
     */
    private var size: Int = 0
    /**
     * Horizontal inset in pixels, applied at both ends of every line. It is also zero until
     * initialised.
     */
    private var padding: Int = 0

    /**
     * These are reused for every child in each draw instead of being allocated, and onDraw
     * overwrites them per child.
     */
    private val bounds = Rect()
    private val paint = Paint()
    private val rect = Rect()
}
