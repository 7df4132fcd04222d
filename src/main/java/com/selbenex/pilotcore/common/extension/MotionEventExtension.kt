package com.selbenex.pilotcore.common.extension

import android.graphics.Point
import android.view.MotionEvent

/**
 * The event's screen position, truncated to whole pixels.
 */
fun MotionEvent.toPoint(): Point = Point(x.toInt(), y.toInt())
