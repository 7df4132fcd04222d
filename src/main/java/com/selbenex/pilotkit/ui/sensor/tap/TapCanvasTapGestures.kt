/*
 * Maps single and double taps to points given as fractions of availableSpace. Each enabled gesture
 * plays a LongPress haptic and then calls its callback with the normalized point. A disabled
 * gesture is passed as null to detectTapGestures, so that gesture is not handled.
 */
package com.selbenex.pilotkit.ui.sensor.tap

import android.view.View
import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.runtime.MutableState
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.hapticfeedback.HapticFeedback
import androidx.compose.ui.hapticfeedback.HapticFeedbackType
import androidx.compose.ui.input.pointer.PointerInputEventHandler
import androidx.compose.ui.input.pointer.PointerInputScope
import androidx.compose.ui.unit.IntSize
import com.selbenex.pilotkit.common.extension.compose.performAudioHapticIndicators
import com.selbenex.pilotkit.model.math.Point2d

internal class TapCanvasTapGestures(

	private val doubleTapAvailable: Boolean,
	private val isTapEnabled: Boolean,
	private val view: View,
	private val hapticFeedback: HapticFeedback,
	private val onDoubleTap: (Point2d) -> Unit,
	private val availableSpace: MutableState<IntSize>,
	private val onTap: (Point2d) -> Unit,

	): PointerInputEventHandler {

	override suspend fun PointerInputScope.invoke() {
		detectTapGestures(
			onDoubleTap = if (doubleTapAvailable) { offset ->

				onDoubleTapAt(
					view = view,
					hapticFeedback = hapticFeedback,
					onDoubleTap = onDoubleTap,
					availableSpace = availableSpace,
					offset = offset,
				)

			} else {
				// With no double-tap handler, detectTapGestures reports a tap without waiting to
				// see whether a second tap follows.
				null
			},
			onTap = if (isTapEnabled) { offset ->

				onTapAt(
					view = view,
					hapticFeedback = hapticFeedback,
					onTap = onTap,
					availableSpace = availableSpace,
					offset = offset,
				)

			} else {
				null
			},
		)
	}

	/**
	 * The size is read from availableSpace at tap time, so it reflects the latest layout. For
	 * example, a tap at (540,960) in a 1080x1920 space gives (0.5,0.5). A zero width or height
	 * makes the double division give Infinity or NaN.
	 */
	private fun onDoubleTapAt(
		view: View,
		hapticFeedback: HapticFeedback,
		onDoubleTap: (Point2d) -> Unit,
		availableSpace: MutableState<IntSize>,
		offset: Offset,
	) {
		performAudioHapticIndicators(
			view = view,
			hapticFeedback = hapticFeedback,
			hapticFeedbackType = HapticFeedbackType.LongPress,
		)
		onDoubleTap(
			Point2d(
				x = offset.x.toDouble() / availableSpace.value.width,
				y = offset.y.toDouble() / availableSpace.value.height,
			),
		)
	}

	/**
	 * Uses the same normalization and haptic type as onDoubleTapAt, so the two gestures differ
	 * only in which callback gets the point.
	 */
	private fun onTapAt(
		view: View,
		hapticFeedback: HapticFeedback,
		onTap: (Point2d) -> Unit,
		availableSpace: MutableState<IntSize>,
		offset: Offset,
	) {
		performAudioHapticIndicators(
			view = view,
			hapticFeedback = hapticFeedback,
			hapticFeedbackType = HapticFeedbackType.LongPress,
		)
		onTap(
			Point2d(
				x = offset.x.toDouble() / availableSpace.value.width,
				y = offset.y.toDouble() / availableSpace.value.height,
			),
		)
	}
}
