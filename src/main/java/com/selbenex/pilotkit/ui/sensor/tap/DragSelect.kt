/*
 * Draws a white-bordered rectangle spanning a drag from start to end, whatever direction the drag
 * went.
 */
package com.selbenex.pilotkit.ui.sensor.tap

import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.size
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.unit.DpSize
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.round
import kotlin.math.abs
import kotlin.math.min

@Composable
fun DragSelect(start: Offset, end: Offset) {
    val density = LocalDensity.current.density

    // The top-left corner takes the smaller coordinate on each axis, so dragging up or left still
    // gives a box with positive size.
    val position = Offset(
        min(start.x, end.x),
        min(start.y, end.y)
    )

    // Selection size in pixels converted to dp
    val size = Offset(abs(end.x - start.x), abs(end.y - start.y)) / density

    // offset takes pixels but size takes dp, which is why size was divided by density. For
    // example, 300 px at density 2 becomes 150 dp.
    Box(
        Modifier
            .offset { position.round() }
            .size(size = DpSize(size.x.dp, size.y.dp))
            .border(2.dp, Color.White)
    )
}
