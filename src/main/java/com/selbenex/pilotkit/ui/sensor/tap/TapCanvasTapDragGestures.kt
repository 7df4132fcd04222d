/*
 * Handles a long-press-then-drag as a relative pointer. It is installed only when dragAvailable is
 * set and drag tracking is off, which is the reverse of the track-drag handler's condition. Each
 * update stores the start and current points in drag and reports the offset from the start in dp.
 * End and cancel clear drag and report null.
 */
package com.selbenex.pilotkit.ui.sensor.tap

import android.view.View
import androidx.compose.foundation.gestures.detectDragGesturesAfterLongPress
import androidx.compose.runtime.MutableState
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.hapticfeedback.HapticFeedback
import androidx.compose.ui.hapticfeedback.HapticFeedbackType
import androidx.compose.ui.input.pointer.PointerInputEventHandler
import androidx.compose.ui.input.pointer.PointerInputScope
import com.selbenex.pilotkit.common.extension.compose.performAudioHapticIndicators
import com.selbenex.pilotkit.model.math.Point2d

internal class TapCanvasTapDragGestures(

	private val dragAvailable: Boolean,
	private val isDragTrackingAvailable: Boolean,
	private val view: View,
	private val hapticFeedback: HapticFeedback,
	private val drag: MutableState<Pair<Offset, Offset>?>,
	private val onTapDrag: (Point2d?) -> Unit,
	private val pxPerDp: Float,

	): PointerInputEventHandler {

	override suspend fun PointerInputScope.invoke() {
		if (dragAvailable && !isDragTrackingAvailable) {
			detectDragGesturesAfterLongPress(
				onDragStart = this@TapCanvasTapDragGestures::onDragStartAt,
				onDragEnd = this@TapCanvasTapDragGestures::onDragEndAt,
				onDragCancel = this@TapCanvasTapDragGestures::onDragCancelAt,
				onDrag = { _, offset -> onDragUpdateAt(offset) },
			)
		}
	}

	private fun onDragStartAt(offset: Offset) {
		performAudioHapticIndicators(
			view = view,
			hapticFeedback = hapticFeedback,
			hapticFeedbackType = HapticFeedbackType.LongPress,
		)
		drag.value = offset to offset
	}

	private fun onDragEndAt() {
		drag.value = null
		// A null point tells the listener that the drag has stopped. Cancel sends the same signal.
		onTapDrag(null)
	}

	private fun onDragCancelAt() {
		drag.value = null
		onTapDrag(null)
	}

	private fun onDragUpdateAt(dragAmount: Offset) {
		// This relies on onDragStartAt having set drag.
		val (from, _) = drag.value!!
		val newTo = drag.value!!.second + dragAmount
		drag.value = from to newTo
		(newTo - from).div(pxPerDp).let {
			onTapDrag(
				Point2d(
					x = it.x.toDouble(),
					y = -it.y.toDouble(),
				),
			)
		}
	}
}
