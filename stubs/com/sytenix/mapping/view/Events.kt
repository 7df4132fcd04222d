// Stand-in for the map SDK's screen coordinates and the gesture events of a map view.
package com.sytenix.mapping.view

import android.view.MotionEvent
import android.view.View
import com.sytenix.geometry.Point

/**
 * A screen coordinate in pixels.
 */
public data class DoubleXY(val x: Double, val y: Double)

internal fun DoubleXY.toDoubleArray(): DoubleArray = doubleArrayOf(x, y)

public class DownEvent internal constructor(public val screenCoordinate: DoubleXY, public val mapPoint: Point?, internal val motionEvent: MotionEvent)

public class UpEvent internal constructor(public val screenCoordinate: DoubleXY, public val mapPoint: Point?, internal val motionEvent: MotionEvent)

public class SingleTapConfirmedEvent internal constructor(public val screenCoordinate: DoubleXY, public val mapPoint: Point?, internal val motionEvent: MotionEvent)

public class DoubleTapEvent internal constructor(public val screenCoordinate: DoubleXY, public val mapPoint: Point?, internal val motionEvent: MotionEvent)

public class LongPressEvent internal constructor(public val screenCoordinate: DoubleXY, public val mapPoint: Point?, internal val motionEvent: MotionEvent)

public class TwoPointerTapEvent internal constructor(public val screenCoordinate: DoubleXY, public val mapPoint: Point?, internal val motionEvent: MotionEvent)

public class PanChangeEvent internal constructor(public val delta: DoubleXY, internal val motionEvent: MotionEvent)

public class RotationChangeEvent internal constructor(public val angle: Double, public val focusPoint: DoubleXY, internal val motionEvent: MotionEvent)

public class InteractiveZoomingChangeEvent internal constructor(public val isZooming: Boolean)

public class ScaleChangeEvent internal constructor(
    public val focusPoint: DoubleXY,
    public val scaleFactor: Double,
    public val status: ScaleStatus,
    internal val motionEvent: MotionEvent
) {
    public sealed class ScaleStatus {
        public object Start : ScaleStatus()
        public object Scaling : ScaleStatus()
        public object End : ScaleStatus()
    }
}

public class AttributionBarLayoutChangeEvent internal constructor(
    public val view: View,
    public val left: Int,
    public val top: Int,
    public val right: Int,
    public val bottom: Int,
    public val oldLeft: Int,
    public val oldTop: Int,
    public val oldRight: Int,
    public val oldBottom: Int
)

/**
 * Whether a user may pan, zoom and rotate a view.
 */
public open class InteractionOptions internal constructor() {
    public var isEnabled: Boolean = true
    public var isPanEnabled: Boolean = true
    public var isZoomEnabled: Boolean = true
    public var isFlingEnabled: Boolean = true
    public var isMagnifierEnabled: Boolean = false
}

public class MapViewInteractionOptions internal constructor() : InteractionOptions() {
    public var isRotateEnabled: Boolean = true
}

public sealed class DrawStatus(private val index: Int) {
    public object InProgress : DrawStatus(0)
    public object Completed : DrawStatus(1)

    internal object Factory {
        fun convertToPublic(core: com.sytenix.internal.jni.CoreDrawStatus?): DrawStatus =
            if (core == com.sytenix.internal.jni.CoreDrawStatus.INPROGRESS) InProgress else Completed
    }
}
