/*
 * Turns a plain drag into a rectangle selection for tracking, and only while drag tracking is
 * available. Drag start puts both corners at the touch point. Each update moves the end corner by
 * the drag delta. Drag end turns the pixel rectangle into fractions of availableSpace and passes
 * it to onDragTrack. Cancel drops the rectangle without a callback. While a gesture runs, the
 * shared trackDrag state holds the start and end corners in pixels.
 */
package com.selbenex.pilotkit.ui.sensor.tap

import android.view.View
import androidx.compose.foundation.gestures.detectDragGestures
import androidx.compose.runtime.MutableState
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.hapticfeedback.HapticFeedback
import androidx.compose.ui.hapticfeedback.HapticFeedbackType
import androidx.compose.ui.input.pointer.PointerInputEventHandler
import androidx.compose.ui.input.pointer.PointerInputScope
import androidx.compose.ui.unit.IntSize
import com.selbenex.pilotkit.common.extension.compose.performAudioHapticIndicators
import com.selbenex.pilotkit.model.sensor.videofeed.AutoTracking
import kotlin.math.abs

internal class TapCanvasDragTrackGestures(
	private val isDragTrackingAvailable: Boolean,
	private val view: View,
	private val hapticFeedback: HapticFeedback,
	private val trackDrag: MutableState<Pair<Offset, Offset>?>,
	private val onDragTrack: (AutoTracking.Box) -> Unit,
	private val availableSpace: MutableState<IntSize>,
): PointerInputEventHandler {

	override suspend fun PointerInputScope.invoke() {
		// When drag tracking is off, this handler consumes no pointer input at all.
		if (!isDragTrackingAvailable) {
			return
		}
		detectDragGestures(
			onDragStart = this@TapCanvasDragTrackGestures::onTrackDragStart,
			onDragEnd = this@TapCanvasDragTrackGestures::onTrackDragEnd,
			onDragCancel = this@TapCanvasDragTrackGestures::onTrackDragCancel,
			onDrag = { _, offset -> onTrackDragUpdate(offset) },
		)
	}

	private fun onTrackDragStart(offset: Offset) {
		performAudioHapticIndicators(
			view = view,
			hapticFeedback = hapticFeedback,
			hapticFeedbackType = HapticFeedbackType.LongPress,
		)
		// Both corners start at the same point, so the rectangle has zero size until the first
		// update.
		trackDrag.value = offset to offset
	}

	private fun onTrackDragEnd() {
		trackDrag.value?.let {
			val (from, to) = it
			val availableSpace = availableSpace.value
			// minOf and abs let a drag go in any direction. For example, from (300,250) to
			// (100,50) in a 400x500 space gives x 0.25, y 0.1, width 0.5 and height 0.4.
			onDragTrack.invoke(
				AutoTracking.ManualBox(
					x = minOf(from.x, to.x) / availableSpace.width,
					y = minOf(from.y, to.y) / availableSpace.height,
					width = abs(to.x - from.x) / availableSpace.width,
					height = abs(to.y - from.y) / availableSpace.height,
				),
			)
		}
		// The state is cleared after the callback, so a later drag starts fresh.
		trackDrag.value = null
	}

	private fun onTrackDragCancel() {
		trackDrag.value = null
	}

	private fun onTrackDragUpdate(dragAmount: Offset) {
		// This needs onTrackDragStart to have set the pair first. The end corner builds up from
		// each event's delta.
		trackDrag.value = trackDrag.value!!.first to trackDrag.value!!.second + dragAmount
	}
}
