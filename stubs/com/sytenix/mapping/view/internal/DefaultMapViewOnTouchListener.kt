// Stand-in for the map SDK's default touch handling of a map view: gesture events, and pan, zoom and rotate of the viewport.
package com.sytenix.mapping.view.internal

import android.annotation.SuppressLint
import android.content.Context
import android.view.GestureDetector
import android.view.MotionEvent
import android.view.View
import com.sytenix.mapping.view.DoubleTapEvent
import com.sytenix.mapping.view.DoubleXY
import com.sytenix.mapping.view.DownEvent
import com.sytenix.mapping.view.InteractiveZoomingChangeEvent
import com.sytenix.mapping.view.LongPressEvent
import com.sytenix.mapping.view.MapView
import com.sytenix.mapping.view.MapViewInteractionOptions
import com.sytenix.mapping.view.PanChangeEvent
import com.sytenix.mapping.view.RotationChangeEvent
import com.sytenix.mapping.view.ScaleChangeEvent
import com.sytenix.mapping.view.SingleTapConfirmedEvent
import com.sytenix.mapping.view.TwoPointerTapEvent
import com.sytenix.mapping.view.UpEvent
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.channels.BufferOverflow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach

internal class DefaultMapViewOnTouchListener(context: Context, private val mapView: MapView) : View.OnTouchListener {

    var interactionOptions: MapViewInteractionOptions = MapViewInteractionOptions()

    private fun <T> events() = MutableSharedFlow<T>(extraBufferCapacity = 1, onBufferOverflow = BufferOverflow.DROP_OLDEST)

    private val _onDown = events<DownEvent>()
    private val _onUp = events<UpEvent>()
    private val _onSingleTapConfirmed = events<SingleTapConfirmedEvent>()
    private val _onDoubleTap = events<DoubleTapEvent>()
    private val _onLongPress = events<LongPressEvent>()
    private val _onTwoPointerTap = events<TwoPointerTapEvent>()
    private val _onPan = events<PanChangeEvent>()
    private val _onRotate = events<RotationChangeEvent>()
    private val _onInteractiveZooming = events<InteractiveZoomingChangeEvent>()

    val onDown: SharedFlow<DownEvent> = _onDown
    val onUp: SharedFlow<UpEvent> = _onUp
    val onSingleTapConfirmed: SharedFlow<SingleTapConfirmedEvent> = _onSingleTapConfirmed
    val onDoubleTap: SharedFlow<DoubleTapEvent> = _onDoubleTap
    val onLongPress: SharedFlow<LongPressEvent> = _onLongPress
    val onTwoPointerTap: SharedFlow<TwoPointerTapEvent> = _onTwoPointerTap
    val onPan: SharedFlow<PanChangeEvent> = _onPan
    val onRotate: SharedFlow<RotationChangeEvent> = _onRotate
    val onInteractiveZooming: SharedFlow<InteractiveZoomingChangeEvent> = _onInteractiveZooming

    private val gestureState = GestureState()
    private val pinch = PinchGestureRecognizer(gestureState, ThresholdsAndTimeouts(), interactionOptions)
    val onScale: SharedFlow<ScaleChangeEvent> = pinch.onScaleChange

    init {
        // A pinch zooms the viewport about its focus point.
        pinch.onScaleChange.onEach { event ->
            if (interactionOptions.isEnabled && interactionOptions.isZoomEnabled) {
                mapView.zoomToScale(mapView.mapScale.value / event.scaleFactor, event.focusPoint)
            }
            when (event.status) {
                ScaleChangeEvent.ScaleStatus.Start -> _onInteractiveZooming.tryEmit(InteractiveZoomingChangeEvent(true))
                ScaleChangeEvent.ScaleStatus.End -> _onInteractiveZooming.tryEmit(InteractiveZoomingChangeEvent(false))
                else -> Unit
            }
        }.launchIn(CoroutineScope(Dispatchers.Main.immediate))
    }

    /** The view's lifecycle has started: the listener takes the view's touches from now on. */
    fun onLifecycleReady() = mapView.setOnTouchListener(this)

    private fun MotionEvent.screen() = DoubleXY(x.toDouble(), y.toDouble())

    private val detector = GestureDetector(context, object : GestureDetector.SimpleOnGestureListener() {
        override fun onDown(e: MotionEvent): Boolean {
            _onDown.tryEmit(DownEvent(e.screen(), mapView.screenToLocation(e.screen()), e))
            return true
        }

        override fun onSingleTapConfirmed(e: MotionEvent): Boolean {
            _onSingleTapConfirmed.tryEmit(SingleTapConfirmedEvent(e.screen(), mapView.screenToLocation(e.screen()), e))
            return true
        }

        override fun onDoubleTap(e: MotionEvent): Boolean {
            _onDoubleTap.tryEmit(DoubleTapEvent(e.screen(), mapView.screenToLocation(e.screen()), e))
            if (interactionOptions.isEnabled && interactionOptions.isZoomEnabled) {
                mapView.zoomToScale(mapView.mapScale.value / 2, e.screen())
            }
            return true
        }

        override fun onLongPress(e: MotionEvent) {
            _onLongPress.tryEmit(LongPressEvent(e.screen(), mapView.screenToLocation(e.screen()), e))
        }

        override fun onScroll(e1: MotionEvent?, e2: MotionEvent, distanceX: Float, distanceY: Float): Boolean {
            gestureState.hasAnyPointerMoved = true
            _onPan.tryEmit(PanChangeEvent(DoubleXY(-distanceX.toDouble(), -distanceY.toDouble()), e2))
            if (interactionOptions.isEnabled && interactionOptions.isPanEnabled && !gestureState.shouldNotPan &&
                mapView.width > 0 && mapView.height > 0
            ) {
                mapView.drag(DoubleXY(-distanceX.toDouble() / mapView.width, -distanceY.toDouble() / mapView.height))
            }
            return true
        }
    })

    @SuppressLint("ClickableViewAccessibility")
    override fun onTouch(view: View, event: MotionEvent): Boolean {
        if (event.actionMasked == MotionEvent.ACTION_DOWN) gestureState.reset()
        if (event.actionMasked == MotionEvent.ACTION_POINTER_DOWN && event.pointerCount == 2) {
            _onTwoPointerTap.tryEmit(TwoPointerTapEvent(event.screen(), mapView.screenToLocation(event.screen()), event))
        }
        if (event.actionMasked == MotionEvent.ACTION_MOVE) gestureState.hasAnyPointerMoved = true
        pinch.onTouch(event)
        detector.onTouchEvent(event)
        if (event.actionMasked == MotionEvent.ACTION_UP) {
            _onUp.tryEmit(UpEvent(event.screen(), mapView.screenToLocation(event.screen()), event))
        }
        return true
    }
}
