// Stand-in for the map SDK's motion-event helpers: midpoint and span of the pointers.
package com.sytenix.internal.viewextensions

import android.view.MotionEvent
import com.sytenix.mapping.view.DoubleXY
import kotlin.math.hypot

/** The midpoint of the pointers that are down (a pointer going up is left out). */
internal fun MotionEvent.getMidpoint(): DoubleXY {
    val skip = if (actionMasked == MotionEvent.ACTION_POINTER_UP) actionIndex else -1
    var x = 0.0
    var y = 0.0
    var n = 0
    for (i in 0 until pointerCount) {
        if (i == skip) continue
        x += getX(i)
        y += getY(i)
        n++
    }
    return if (n == 0) DoubleXY(0.0, 0.0) else DoubleXY(x / n, y / n)
}

/** The mean distance of the pointers from [midPoint]. */
internal fun MotionEvent.span(midPoint: DoubleXY): Double {
    val skip = if (actionMasked == MotionEvent.ACTION_POINTER_UP) actionIndex else -1
    var sum = 0.0
    var n = 0
    for (i in 0 until pointerCount) {
        if (i == skip) continue
        sum += hypot(getX(i) - midPoint.x, getY(i) - midPoint.y)
        n++
    }
    return if (n == 0) 0.0 else sum / n
}
