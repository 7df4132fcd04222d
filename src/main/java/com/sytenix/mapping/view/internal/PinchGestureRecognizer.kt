/*
 * Turns multi-finger touch events into a stream of ScaleChangeEvent values (Start, then Scaling,
 * then End) published on onScaleChange. onTouch resets on the first down, records a baseline span
 * whenever a pointer is added or removed, and on each move derives a scale factor from how the
 * span changed since the previous move. It shares a GestureState with other recognizers: once the
 * span drifts past configured thresholds, it sets flags that hold off rotation, fling, geometry
 * editor drag and tilt. While shouldNotPinch is set, it ignores everything except up and cancel.
 */
package com.sytenix.mapping.view.internal

import android.view.MotionEvent
import com.sytenix.internal.viewextensions.getMidpoint
import com.sytenix.internal.viewextensions.span
import com.sytenix.mapping.view.DoubleXY
import com.sytenix.mapping.view.InteractionOptions
import com.sytenix.mapping.view.ScaleChangeEvent
import kotlinx.coroutines.channels.BufferOverflow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlin.math.max

/**
 * A multiplier applied to the relative span change between two move events,
 * amplifying the scale change around 1.
 */
private const val SCALE_FACTOR_SENSITIVITY = 1.3

internal class PinchGestureRecognizer(
    private val currentGestureState: GestureState,
    private val thresholdsAndTimeouts: ThresholdsAndTimeouts,
    private val interactionOptions: InteractionOptions,
    private val useLocationDisplayAnchor: () -> Boolean = { false }
) : GestureRecognizer {

    private var hasDisabledRotatationAndFling = false
    private var hasDisabledTilt = false
    private var pinchStarted = false
    // Baseline span, set on pointer down or up; the default of 1.0 keeps the divisions defined
    // before any baseline is recorded.
    private var initialSpan = 1.0
    // Span at the last handled move, so each scale factor is relative to the previous move rather
    // than to the start.
    private var currentSpan = 1.0

    // One extra slot with DROP_OLDEST means tryEmit never fails or suspends, and a slow collector
    // sees only the newest event.
    private val _onScaleChange = MutableSharedFlow<ScaleChangeEvent>(
        extraBufferCapacity = 1,
        onBufferOverflow = BufferOverflow.DROP_OLDEST,
    )

    val onScaleChange: SharedFlow<ScaleChangeEvent> = _onScaleChange

    override fun onTouch(event: MotionEvent) {

        // Up and cancel still get through, so a pinch that already started receives End and the
        // state is reset.
        if (currentGestureState.shouldNotPinch && event.actionMasked != MotionEvent.ACTION_UP && event.actionMasked != MotionEvent.ACTION_CANCEL)
            return

        when(event.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                reset()
            }
            MotionEvent.ACTION_MOVE -> {
                if (event.pointerCount > 1 && currentGestureState.hasAnyPointerMoved) {
                    val midPoint = event.getMidpoint()
                    val span = event.span(midPoint)

                    // Check all the threshold's denominators
                    if (initialSpan == 0.0) return
                    if (span == 0.0) return
                    if (currentSpan == 0.0) return

                    // Lazy, so the threshold test runs only while the flag is still unset; the
                    // test compares the previous move's span with the baseline, not the new span.
                    val rotateLockByThreshold by lazy { compareToThreshold(thresholdsAndTimeouts.pinchRotateLockThreshold) }

                    if (!hasDisabledRotatationAndFling && rotateLockByThreshold) {

                        if (interactionOptions.isZoomEnabled) {
                            // disable rotation, fling and geometry editor drag as soon as the zoom is detected
                            currentGestureState.shouldNotRotate = true
                            currentGestureState.shouldNotFling = true
                            currentGestureState.shouldNotGeometryEditorDrag = true
                        }

                        hasDisabledRotatationAndFling = true
                    }

                    val tiltLockByThreshold by lazy { compareToThreshold(thresholdsAndTimeouts.pinchTiltLockThreshold) }

                    if (!hasDisabledTilt && tiltLockByThreshold) {

                        // Avoid tilt while the user is pinching
                        currentGestureState.shouldNotTilt = true
                        hasDisabledTilt = true
                    }

                    // Scale the relative span change around 1 and keep the factor positive
                    var scaleFactor = SCALE_FACTOR_SENSITIVITY * (span / currentSpan - 1.0) + 1.0
                    scaleFactor = max(scaleFactor, 0.01)

                    if (!pinchStarted) {
                        pinchStarted = true
                        if (useLocationDisplayAnchor()) {
                            currentGestureState.shouldNotPan = true
                        }
                        emitScaleChanged(midPoint, scaleFactor, ScaleChangeEvent.ScaleStatus.Start, event)
                    } else
                        emitScaleChanged(midPoint, scaleFactor, ScaleChangeEvent.ScaleStatus.Scaling, event)

                    currentSpan = span
                }
                return
            }
            MotionEvent.ACTION_POINTER_UP, MotionEvent.ACTION_POINTER_DOWN -> {

                // Recomputing the baseline when a finger is added or lifted keeps the change in
                // finger count from reading as a sudden jump in span.
                val midPoint = event.getMidpoint()
                initialSpan = event.span(midPoint)
                currentSpan = initialSpan
            }
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {

                if (pinchStarted)
                    // End carries a factor of 1.0, so it adds no further scaling.
                    emitScaleChanged(event.getMidpoint(), 1.0, ScaleChangeEvent.ScaleStatus.End, event)

                reset()
            }
        }
    }

    private fun reset() {
        initialSpan = 1.0
        currentSpan = 1.0
        hasDisabledRotatationAndFling = false
        hasDisabledTilt = false
        pinchStarted = false
    }

    private fun emitScaleChanged(focusPoint: DoubleXY, scaleFactor: Double, scaleStatus: ScaleChangeEvent.ScaleStatus, motionEvent: MotionEvent) {
        _onScaleChange.tryEmit(
            ScaleChangeEvent(
                focusPoint = focusPoint,
                scaleFactor = scaleFactor,
                status = scaleStatus,
                motionEvent = motionEvent
            )
        )
    }

    /**
     * Returns true when the ratio of the current span to the initial span lies outside
     * the bounds `[1 - threshold, 1 + threshold]`.
     */
    private fun compareToThreshold(threshold: Double): Boolean {
        // Example: threshold 0.1, baseline 200 and current span 230 give 1.15, which lies outside
        // [0.9, 1.1], so the result is true.
        val relation = currentSpan / initialSpan
        return !(relation <= 1.0f + threshold && 1.0f - threshold <= relation)
    }
}
