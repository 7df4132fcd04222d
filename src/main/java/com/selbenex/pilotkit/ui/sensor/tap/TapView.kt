/*
 * Hosts a Compose tap canvas inside a FrameLayout so XML-based screens can show it over a video
 * feed. TapView holds public Compose states that the host writes to drive the canvas, and nullable
 * callback properties that receive gestures. The composition reads both through lambdas, so either
 * can be replaced after creation. TapCanvasComponent turns tap-control availability and tracking
 * flags into TapCanvas settings, and writes taps, focus picks and exposure picks back into the
 * shared states before forwarding them. TapCanvas measures itself, turns pointer positions into
 * fractions of its size or into dp distances, and draws either tracking content or a reticule at
 * the tap point.
 */
package com.selbenex.pilotkit.ui.sensor.tap

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.platform.ViewCompositionStrategy
import androidx.lifecycle.MutableLiveData
import com.selbenex.pilotkit.model.math.Point2d
import com.selbenex.pilotkit.model.sensor.camera.ExposureCompensation
import com.selbenex.pilotkit.model.sensor.control.type.TapControl.Availability
import com.selbenex.pilotkit.model.sensor.control.type.TapControl.ExposureValues
import com.selbenex.pilotkit.model.sensor.control.type.TapControl.FocusValues
import com.selbenex.pilotkit.model.sensor.control.type.TapControl.TapPoint
import com.selbenex.pilotkit.model.sensor.videofeed.AutoTracking.Box
import com.selbenex.pilotkit.model.sensor.videofeed.AutoTracking.Proposal
import com.selbenex.pilotkit.model.sensor.videofeed.AutoTracking.Target
import android.view.SoundEffectConstants
import androidx.compose.foundation.background
import androidx.compose.foundation.gestures.detectDragGestures
import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.Button
import androidx.compose.material.Checkbox
import androidx.compose.material.RadioButton
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.State
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.hapticfeedback.HapticFeedbackType
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.layout.onSizeChanged
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.platform.LocalHapticFeedback
import androidx.compose.ui.platform.LocalView
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.IntSize
import androidx.compose.ui.unit.dp
import com.selbenex.pilotkit.model.sensor.control.type.TapControl
import com.selbenex.pilotkit.model.sensor.videofeed.AutoTracking
import com.selbenex.pilotkit.ui.compose.DsTheme
import com.selbenex.pilotkit.ui.compose.detectZoom

/**
 * Presents touch and tap-related functionality and visual elements as
 * an Android [View] for traditional XML-based UI frameworks.
 */
class TapView : FrameLayout {

    // FIXME: These are written like outputs, but are accessed like inputs hmm
    var onDoubleTap: ((Point2d) -> Unit)? = null
    /**
     * Receives the tap-drag displacement in dp, computed as end minus start divided by the pixel
     * size of one dp. TapCanvas only ever passes a non-null value here.
     */
    var onDrag: ((Point2d?) -> Unit)? = null
    /**
     * Receives the new absolute zoom, which is the previous zoom multiplied by the pinch change
     * factor. For example, 2.0 times 1.5 gives 3.0.
     */
    var onZoom: ((Float) -> Unit)? = null
    /**
     * By default this mirrors each focus pick into focusOutput. Assigning another lambda stops
     * that mirroring.
     */
    var onFocus: ((Int) -> Unit)? = { focusOutput.value = it }
    /**
     * By default this mirrors each exposure pick into exposeOutput. Assigning another lambda stops
     * that mirroring.
     */
    var onExpose: ((ExposureCompensation) -> Unit)? = { exposeOutput.value = it }
    /**
     * Called on a single tap with a TapPoint that carries the focus and expose flags of the
     * Enabled availability at the moment of the tap.
     */
    var onTouchUp: ((TapPoint) -> Unit)? = null
    /**
     * Receives the dragged box with its position and size as fractions of the view's width and
     * height, whichever way the drag went.
     */
    var onManualTrack: ((box: Box) -> Unit)? = null

    /**
     * Set through value, which LiveData only allows on the main thread; the gesture callbacks that
     * feed it run there.
     */
    val exposeOutput = MutableLiveData<ExposureCompensation>()
    val focusOutput = MutableLiveData<Int>()

    // Drivers for the Compose component
    val focusState = mutableStateOf<FocusValues?>(null)
    /**
     * Both the host and the canvas write this state. A user pick replaces selected and
     * selectedIndex, and the next host write overrides that pick.
     */
    val exposureState = mutableStateOf<ExposureValues?>(null)
    /**
     * Only taps inside the canvas set this, because it is private; nothing in this class clears
     * it, so the reticule stays at the last tap.
     */
    private val tapPoint = mutableStateOf<TapPoint?>(null)
    /**
     * NotShown hides the whole canvas unless isTrackingEnabled is true. Visible shows it but
     * ignores single taps. Only Enabled accepts taps.
     */
    val availability: MutableState<Availability> = mutableStateOf<Availability>(Availability.NotShown)
    /**
     * When false, no double-tap handler is passed, so the tap detector reports single taps without
     * waiting to see whether a second tap follows.
     */
    val doubleTapAvailable = mutableStateOf(false)
    /**
     * Only has an effect while drag tracking is unavailable, because the tap-drag handler is keyed
     * on dragAvailable && !isDragTrackingAvailable.
     */
    val dragAvailable = mutableStateOf(false)
    /**
     * Null removes the zoom handler. A non-null value seeds the internal zoom, and pinches write
     * their result back here.
     */
    val zoomState = mutableStateOf<Float?>(null)
    /**
     * True disables single taps, shows tracking content instead of the reticule, and keeps the
     * canvas visible even when availability is NotShown.
     */
    val isTrackingEnabled = mutableStateOf(false)
    /**
     * Only drawn, together with trackingTarget, while isTrackingEnabled is true.
     */
    val trackingProposals = mutableStateOf<List<Proposal>>(emptyList())
    val trackingTarget = mutableStateOf<Target?>(null)
    /**
     * Combined with isTrackingEnabled, this enables drag-to-box tracking, which also turns off the
     * tap-drag handler.
     */
    val manualTrackAvailable = mutableStateOf(true)


    /**
     * Every constructor runs the init block below, so the Compose child is added however the view
     * is created or inflated.
     */
    constructor(context: Context): super(context)

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs)

    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int): super(context, attrs, defStyleAttr)

    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int, defStyleRes: Int): super(context, attrs, defStyleAttr, defStyleRes)


    /**
     * The states and callbacks above are initialised before this block because they are declared
     * earlier, so setContent captures live objects.
     */
    init {
        // FIXME: Should we make it private and at least allow providing attrs via the constructor?
        val view = ComposeView(context)
        // Keeps the composition when the view is detached and reattached, and releases it only
        // when the owning view-tree lifecycle is destroyed.
        view.setViewCompositionStrategy(ViewCompositionStrategy.DisposeOnViewTreeLifecycleDestroyed)
        // Each lambda reads its callback property at call time, so reassigning onTouchUp, onFocus
        // or the others later takes effect without recomposing.
        view.setContent {
            TapCanvasComponent(
                availability,
                tapPoint,
                { onTouchUp?.invoke(it) },
                focusState,
                { onFocus?.invoke(it) },
                exposureState,
                { onExpose?.invoke(it) },
                doubleTapAvailable,
                { onDoubleTap?.invoke(it) },
                dragAvailable,
                { onDrag?.invoke(it) },
                zoomState,
                { onZoom?.invoke(it) },
                isTrackingEnabled,
                manualTrackAvailable,
                trackingProposals,
                trackingTarget,
                { onManualTrack?.invoke(it) })
        }
        // The canvas fills this layout because it converts positions using its own measured size.
        view.layoutParams = LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT)
        addView(view)
    }

}

/**
 * Interactive preview: buttons inject or clear a tap point, radio buttons and checkboxes change
 * availability and tracking, and every callback appends a line to a scrolling log.
 */
@Preview
@Composable
private fun TapCanvasPreview() {

    val availability = remember { mutableStateOf<TapControl.Availability>(TapControl.Availability.NotShown) }
    val tapPoint = remember { mutableStateOf<TapControl.TapPoint?>(null) }
    val focusValues = remember { mutableStateOf<TapControl.FocusValues?>(TapControl.FocusValues(0, 10, 1)) }
    val exposeValues = remember {
        mutableStateOf<TapControl.ExposureValues?>(
            TapControl.ExposureValues(
                listOf(
                    ExposureCompensation.Step(-10f),
                    ExposureCompensation.Step(1f),
                    ExposureCompensation.Step(2f),
                    ExposureCompensation.Step(3f)
                ), ExposureCompensation.Step(1f), 1
            )
        )
    }
    val isTrackingEnabled = remember { mutableStateOf(false) }
    val zoom = remember { mutableStateOf<Float?>(null) }
    val trackingProposals = remember { mutableStateOf<List<AutoTracking.Proposal>>(emptyList()) }
    // Each callback builds a new list, so the state changes and the LaunchedEffect below runs
    // again.
    var trackingMessages by remember { mutableStateOf<List<String>>(emptyList()) }

    Column {
        // A fixed 400 dp square, so a tap in its centre reports (0.5, 0.5).
        Box(Modifier.background(Color.Gray).size(400.dp)) {
            TapCanvasComponent(
                availability = availability,
                tapPoint = tapPoint,
                onTap = { trackingMessages = trackingMessages + "$it" },
                focus = focusValues,
                onFocus = { trackingMessages = trackingMessages + "focus: $it" },
                exposure = exposeValues,
                onExposure = { trackingMessages = trackingMessages + "$it" },
                doubleTapAvailable = remember { mutableStateOf(true) },
                onDoubleTap = { trackingMessages = trackingMessages + "move: $it" },
                dragAvailable = remember { mutableStateOf(true) },
                onTapDrag = { trackingMessages = trackingMessages + "drag: $it" },
                zoom = zoom,
                onZoom = { trackingMessages = trackingMessages + "zoom: $it" },
                isTrackingEnabled = isTrackingEnabled,
                manualTrackAvailable = remember { mutableStateOf(true) },
                trackingProposals = trackingProposals,
                trackingTarget = remember { mutableStateOf<AutoTracking.Target?>(null) },
                onDragTrack = { trackingMessages = trackingMessages + "tracked: $it" },
            )
        }
        Row(Modifier.padding(4.dp)) {
            // Places the reticule in the centre with both flags set, as a tap would when focus and
            // exposure are both enabled.
            Button(
                onClick = {
                    tapPoint.value = TapControl.TapPoint(Point2d(0.5, 0.5), true, true)
                },
                modifier = Modifier.padding(4.dp)
            ) { Text(text = "Add tap") }

            Button(
                onClick = {
                    tapPoint.value = null
                },
                modifier = Modifier.padding(4.dp)
            ) { Text(text = "Reset tap") }
        }

        Row {

            RadioButton(
                selected = availability.value == TapControl.Availability.NotShown,
                onClick = { availability.value = TapControl.Availability.NotShown }
            )
            Text(modifier = Modifier.align(Alignment.CenterVertically), text = "NotShown")

            // Visible shows the canvas, but TapCanvasComponent only passes taps through for
            // Enabled.
            RadioButton(
                selected = availability.value is TapControl.Availability.Visible,
                onClick = { availability.value = TapControl.Availability.Visible }
            )
            Text(modifier = Modifier.align(Alignment.CenterVertically), text = "Visible")

            RadioButton(
                selected = availability.value is TapControl.Availability.Enabled,
                onClick = { availability.value = TapControl.Availability.Enabled(true, true) }
            )
            Text(modifier = Modifier.align(Alignment.CenterVertically), text = "Enabled")
        }

        Row {
            // Disabled unless availability is Enabled. Toggling it copies Enabled with the focus
            // flag changed, which hides or shows the focus panel and sets the flag on the next
            // tap.
            Checkbox(
                enabled = availability.value is TapControl.Availability.Enabled,
                checked = when (val a = availability.value) {
                    is TapControl.Availability.Enabled -> {
                        a.isFocusEnabled
                    }

                    else -> false
                },
                onCheckedChange = {
                    val a = availability.value
                    if (a is TapControl.Availability.Enabled) {
                        availability.value = a.copy(isFocusEnabled = it)
                    }
                }
            )
            Text(modifier = Modifier.align(Alignment.CenterVertically), text = "Focus")

            // Same as the focus checkbox, but for the exposure flag and the exposure panel.
            Checkbox(
                enabled = availability.value is TapControl.Availability.Enabled,
                checked = when (val a = availability.value) {
                    is TapControl.Availability.Enabled -> {
                        a.isExposeEnabled
                    }

                    else -> false
                },
                onCheckedChange = {
                    val a = availability.value
                    if (a is TapControl.Availability.Enabled) {
                        availability.value = a.copy(isExposeEnabled = it)
                    }
                }
            )
            Text(modifier = Modifier.align(Alignment.CenterVertically), text = "Expose")

            // Turning tracking on disables taps and replaces the reticule with tracking content,
            // even while availability is NotShown.
            Checkbox(
                checked = isTrackingEnabled.value,
                onCheckedChange = { isTrackingEnabled.value = it }
            )
            Text(modifier = Modifier.align(Alignment.CenterVertically), text = "Tracking")
        }

        val scrollState = rememberScrollState()
        // Runs again for each new log list. The scroll state limits Int.MAX_VALUE to its maximum,
        // so the log stays scrolled to the bottom.
        LaunchedEffect(trackingMessages) {
            scrollState.animateScrollTo(Int.MAX_VALUE)
        }

        Column(
            Modifier
                .height(200.dp)
                .verticalScroll(scrollState)
        ) {
            trackingMessages.forEach {
                Text(text = it)
            }
        }
    }
}

/**
 * Adapts TapControl state to TapCanvas. User taps, focus picks, exposure picks and zooms are
 * written into the given mutable states before the matching callback runs, so the UI shows the
 * choice even if the caller never writes it back.
 */
@Composable
fun TapCanvasComponent(
    availability: State<TapControl.Availability>,
    tapPoint: MutableState<TapControl.TapPoint?>,
    onTap: (TapControl.TapPoint) -> Unit,
    focus: MutableState<TapControl.FocusValues?>,
    onFocus: (Int) -> Unit,
    exposure: MutableState<TapControl.ExposureValues?>,
    onExposure: (ExposureCompensation) -> Unit,
    doubleTapAvailable: State<Boolean>,
    onDoubleTap: (Point2d) -> Unit,
    dragAvailable: State<Boolean>,
    onTapDrag: (Point2d) -> Unit,
    zoom: MutableState<Float?>,
    onZoom: (Float) -> Unit,
    isTrackingEnabled: State<Boolean>,
    manualTrackAvailable: State<Boolean>,
    trackingProposals: State<List<AutoTracking.Proposal>>,
    trackingTarget: State<AutoTracking.Target?>,
    onDragTrack: (AutoTracking.Box) -> Unit,
) {
    // The canvas is composed inside DsTheme.
    DsTheme {
        // Nothing is shown while the tap control is hidden and tracking is off
        if (availability.value !is TapControl.Availability.NotShown || isTrackingEnabled.value) {
            // Taps need Enabled and tracking off. The focus and exposure panels only get values
            // when Enabled has the matching flag set, and are otherwise null. An exposure pick
            // stores the step and its position in the range: the third step of a four-step range
            // gives selectedIndex 2, and a step not in the range gives -1.
            TapCanvas(
                isTapEnabled = availability.value is TapControl.Availability.Enabled && !isTrackingEnabled.value,
                tapPoint = tapPoint.value?.point,
                onTap = {
                    val a = availability.value
                    if (a is TapControl.Availability.Enabled) {
                        // The flags are copied from availability at tap time, so later checkbox
                        // changes do not alter an existing tap point.
                        val tp = TapControl.TapPoint(it, a.isFocusEnabled, a.isExposeEnabled)
                        tapPoint.value = tp
                        // The callback runs after the state write, so the reticule has already
                        // moved when the host hears of the tap.
                        onTap(tp)
                    }
                },
                doubleTapAvailable = doubleTapAvailable.value,
                onDoubleTap = onDoubleTap,
                dragAvailable = dragAvailable.value,
                onTapDrag = onTapDrag,
                zoom = zoom.value,
                onZoom = {
                    zoom.value = it
                    onZoom(it)
                },
                tapContent = { newTapPoint ->
                    Reticule(
                        tapPoint = newTapPoint,
                        focusState = (availability.value as? TapControl.Availability.Enabled)?.let { a ->
                            if (a.isFocusEnabled) focus.value else null
                        },
                        exposureState = (availability.value as? TapControl.Availability.Enabled)?.let { a ->
                            if (a.isExposeEnabled) exposure.value else null
                        },
                        modifier = Modifier.offsetTapPoint(),
                        onFocus = {
                            focus.value = focus.value?.copy(selected = it)
                            onFocus(it)
                        },
                        onExpose = { newExposure ->
                            val value = exposure.value
                            exposure.value = value?.copy(
                                selected = newExposure,
                                selectedIndex = value.range.indexOf(newExposure)
                            )
                            onExposure(newExposure)
                        }
                    )
                },
                dragContent = { _, _ -> },
                isTrackingAvailable = isTrackingEnabled.value,
                trackingContent = {
                    Tracking(trackingProposals.value, trackingTarget.value, availableSpace)
                },
                isDragTrackingAvailable = isTrackingEnabled.value && manualTrackAvailable.value,
                dragTrackingContent = { _, _ -> },
                onDragTrack = onDragTrack
            )
        }
    }
}

/**
 * Gesture surface that reports taps and double taps as size fractions, pinch zoom as an absolute
 * value, tap drags as dp displacements and drag tracking as a fractional box. Its content is
 * either tracking content or the tap-point content.
 */
@Composable
fun TapCanvas(
    isTapEnabled: Boolean,
    tapPoint: Point2d?,
    onTap: (Point2d) -> Unit,
    doubleTapAvailable: Boolean,
    onDoubleTap: (Point2d) -> Unit,
    dragAvailable: Boolean,
    onTapDrag: (Point2d) -> Unit,
    zoom: Float?,
    onZoom: (Float) -> Unit,
    tapContent: @Composable TapPointScope.(Point2d) -> Unit,
    dragContent: @Composable (Offset, Offset) -> Unit,
    isTrackingAvailable: Boolean,
    trackingContent: @Composable TrackingScope.() -> Unit,
    isDragTrackingAvailable: Boolean,
    dragTrackingContent: @Composable (Offset, Offset) -> Unit,
    onDragTrack: (AutoTracking.Box) -> Unit
) {
    // Written by onSizeChanged. Every position reported as a fraction is divided by this size, so
    // results follow the latest layout.
    var size by remember { mutableStateOf(IntSize(0, 0)) }
    // Holds the start and current positions of a tap drag, or null when no tap drag is in
    // progress.
    var tapDrag by remember { mutableStateOf<Pair<Offset, Offset>?>(null) }
    // Holds the start and current positions of a tracking drag, or null when none is in progress.
    // While set, dragTrackingContent is drawn.
    var dragTrack by remember { mutableStateOf<Pair<Offset, Offset>?>(null) }
    // Pixel count of one dp. Dividing a pixel distance by it gives dp: at density 2.5, a 250 px
    // drag reports 100.
    val onePx = with(LocalDensity.current) { 1.dp.toPx() }

    // While a zoom gesture is active the effect key stays fixed, so the given zoom
    // only overrides the internal zoom again once the gesture has ended.
    var activeGesture by remember { mutableStateOf(false) }
    // Accumulates pinch factors so each change compounds on the last one, without waiting for the
    // caller to write zoom back.
    var internalZoom by remember { mutableStateOf(zoom) }
    // Starting and ending a gesture also changes the key, so internalZoom is resynced to the given
    // zoom at both moments. Writes of zoom made during the gesture do not restart the effect.
    LaunchedEffect(if (activeGesture) 0L else zoom) { internalZoom = zoom }

    // Used for the click sound. The haptic handle below is used for the long-press vibration on
    // double taps and drag starts.
    val view = LocalView.current
    val haptic = LocalHapticFeedback.current

    // Main Box for canvas
    Box(
        Modifier
            .fillMaxSize()
            .onSizeChanged { size = it }
            // Tap and double tap handler
            .pointerInput(isTapEnabled, doubleTapAvailable) {
                // The handler restarts whenever either flag changes, and a null handler disables
                // that gesture. A tap at (200, 100) in a 400 by 200 canvas reports (0.5, 0.5).
                detectTapGestures(
                    onDoubleTap = if (doubleTapAvailable) {
                        { offset ->
                            view.playSoundEffect(SoundEffectConstants.CLICK)
                            // Double taps get both sound and vibration, while single taps only
                            // play the click sound.
                            haptic.performHapticFeedback(HapticFeedbackType.LongPress)
                            onDoubleTap(
                                Point2d(
                                    offset.x.toDouble() / size.width,
                                    offset.y.toDouble() / size.height
                                )
                            )
                        }
                    } else null,
                    onTap = if (isTapEnabled) {
                        { offset ->
                            view.playSoundEffect(SoundEffectConstants.CLICK)
                            onTap(
                                Point2d(
                                    offset.x.toDouble() / size.width,
                                    offset.y.toDouble() / size.height
                                )
                            )
                        }
                    } else null
                )
            }
            // Zoom handler
            .pointerInput(zoom != null) {
                // The key only tracks whether zoom is null, so a change of zoom value does not
                // restart the detector; current values are read through internalZoom.
                if (zoom != null) {
                    // The first callback marks the gesture active and the second clears it, which
                    // controls the key of the resync effect above.
                    detectZoom(
                        { activeGesture = true },
                        { activeGesture = false },
                        { _, zoomChange ->
                            internalZoom?.let {
                                // Multiplicative: an internal zoom of 2.0 and a change of 1.1 give
                                // 2.2. Nothing happens if internalZoom is null.
                                val newZoom = zoomChange * it
                                internalZoom = newZoom
                                // In TapCanvasComponent this writes zoom, but the resync effect's
                                // key stays fixed during the gesture, so internalZoom is not reset
                                // mid-pinch.
                                onZoom(newZoom)
                            }
                        }
                    )
                }
            }
            // Drag tracking handler
            .pointerInput(isDragTrackingAvailable) {
                // Checked again inside the block because pointerInput restarts on key changes but
                // always runs its block.
                if (isDragTrackingAvailable) {
                    // The box is built from the min and max corners, so drag direction does not
                    // matter. In a 400 by 400 canvas, start (300, 50) and end (100, 250) give x
                    // 0.25, y 0.125, width 0.5 and height 0.5.
                    detectDragGestures(
                        onDragStart = { offset ->
                            view.playSoundEffect(SoundEffectConstants.CLICK)
                            haptic.performHapticFeedback(HapticFeedbackType.LongPress)
                            dragTrack = offset to offset
                        },
                        onDragEnd = {
                            dragTrack?.let { (start, end) ->
                                onDragTrack(
                                    AutoTracking.ManualBox(
                                        x = minOf(start.x, end.x) / size.width,
                                        y = minOf(start.y, end.y) / size.height,
                                        width = (maxOf(start.x, end.x) - minOf(start.x, end.x)) / size.width,
                                        height = (maxOf(start.y, end.y) - minOf(start.y, end.y)) / size.height
                                    )
                                )
                            }
                            dragTrack = null
                        },
                        onDragCancel = { dragTrack = null },
                        onDrag = { change, _ ->
                            dragTrack = dragTrack?.let { it.first to change.position }
                        }
                    )
                }
            }
            // Tap drag handler, replaced by drag tracking when that is available
            .pointerInput(dragAvailable && !isDragTrackingAvailable) {
                // Turning drag tracking on changes this key to false, which cancels any running
                // tap-drag detector.
                if (dragAvailable && !isDragTrackingAvailable) {
                    // Reports a signed displacement in dp rather than a position. Dragging 150 px
                    // right and 50 px up at density 2.5 gives (60, -20).
                    detectDragGestures(
                        onDragStart = { offset ->
                            view.playSoundEffect(SoundEffectConstants.CLICK)
                            haptic.performHapticFeedback(HapticFeedbackType.LongPress)
                            tapDrag = offset to offset
                        },
                        onDragEnd = {
                            tapDrag?.let { (start, end) ->
                                onTapDrag(
                                    Point2d(
                                        ((end.x - start.x) / onePx).toDouble(),
                                        ((end.y - start.y) / onePx).toDouble()
                                    )
                                )
                            }
                            tapDrag = null
                        },
                        onDragCancel = { tapDrag = null },
                        onDrag = { change, _ ->
                            tapDrag = tapDrag?.let { it.first to change.position }
                        }
                    )
                }
            },
        contentAlignment = Alignment.TopStart
    ) {
        // While tracking, the reticule is not drawn even if a tap point exists.
        if (isTrackingAvailable) {
            // TrackingScope receives the measured size so the tracking content can place itself in
            // pixels.
            TrackingScope(size).trackingContent()
        } else if (tapPoint != null) {
            // The scope supplies offsetTapPoint, which moves content to the tap fraction times the
            // size: (0.5, 0.5) in 400 by 200 px gives (200, 100).
            TapPointScope(tapPoint, size).tapContent(tapPoint)
        }
        // The drag overlays are composed last, so they draw above the tracking content or
        // reticule.
        dragTrack?.let { (start, end) -> dragTrackingContent(start, end) }
        tapDrag?.let { (start, end) -> dragContent(start, end) }
    }
}
