/*
 * Converts a RectF to a DoubleRect of left, top, width and height, rather than of its right and
 * bottom edges.
 */
package com.selbenex.dji5system.common.extension

import android.graphics.RectF
import dji.sdk.keyvalue.value.common.DoubleRect

fun RectF.toDoubleRect(): DoubleRect {
    return DoubleRect(left.toDouble(), top.toDouble(), width().toDouble(), height().toDouble())
}
