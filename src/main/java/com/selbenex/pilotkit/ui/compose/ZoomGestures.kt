package com.selbenex.pilotkit.ui.compose

import androidx.compose.foundation.gestures.awaitEachGesture
import androidx.compose.foundation.gestures.awaitFirstDown
import androidx.compose.foundation.gestures.calculateCentroid
import androidx.compose.foundation.gestures.calculateZoom
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.input.pointer.PointerInputScope
import androidx.compose.ui.input.pointer.positionChanged

/**
 * Detects two-finger pinch gestures. [onZoom] gets the centroid and the zoom factor since the
 * previous event; [onZoomStart] runs before the first zoom of a gesture and [onZoomEnd] when that
 * gesture's pointers lift or another handler consumes them.
 */
suspend fun PointerInputScope.detectZoom(
    onZoomStart: () -> Unit,
    onZoomEnd: () -> Unit,
    onZoom: (centroid: Offset, zoomChange: Float) -> Unit
) {
    awaitEachGesture {
        awaitFirstDown(requireUnconsumed = false)
        var zooming = false
        do {
            val event = awaitPointerEvent()
            val canceled = event.changes.any { it.isConsumed }
            if (!canceled && event.changes.count { it.pressed } >= 2) {
                val zoomChange = event.calculateZoom()
                if (zoomChange != 1f) {
                    if (!zooming) {
                        zooming = true
                        onZoomStart()
                    }
                    onZoom(event.calculateCentroid(useCurrent = false), zoomChange)
                    event.changes.forEach { if (it.positionChanged()) it.consume() }
                }
            }
        } while (!canceled && event.changes.any { it.pressed })
        if (zooming) onZoomEnd()
    }
}
