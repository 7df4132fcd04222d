// Stand-in for the map SDK's gesture handling of a map view: the shared gesture state, thresholds and recognizers.
package com.sytenix.mapping.view.internal

import android.view.MotionEvent

/**
 * What the gestures of one touch sequence still allow; recognizers lock each other out through it.
 */
internal class GestureState {
    var hasAnyPointerMoved = false
    var shouldNotPan = false
    var shouldNotPinch = false
    var shouldNotRotate = false
    var shouldNotFling = false
    var shouldNotTilt = false
    var shouldNotGeometryEditorDrag = false

    fun reset() {
        hasAnyPointerMoved = false
        shouldNotPan = false
        shouldNotPinch = false
        shouldNotRotate = false
        shouldNotFling = false
        shouldNotTilt = false
        shouldNotGeometryEditorDrag = false
    }
}

/**
 * Relative span changes past which a pinch locks out rotation and tilt.
 */
internal class ThresholdsAndTimeouts(
    val pinchRotateLockThreshold: Double = 0.1,
    val pinchTiltLockThreshold: Double = 0.05
)

internal interface GestureRecognizer {
    fun onTouch(event: MotionEvent)
}
