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

/**
 * Presents touch and tap-related functionality and visual elements as
 * an Android [View] for traditional XML-based UI frameworks.
 */
class TapView : FrameLayout {

    // FIXME: These are written like outputs, but are accessed like inputs hmm
    var onDoubleTap: ((Point2d) -> Unit)? = null
    var onDrag: ((Point2d?) -> Unit)? = null
    var onZoom: ((Float) -> Unit)? = null
    /**
     * Default handlers mirror values into focusOutput and exposeOutput; assigning another handler
     * stops those LiveData updates unless it writes them itself.
     */
    var onFocus: ((Int) -> Unit)? = { focusOutput.value = it }
    var onExpose: ((ExposureCompensation) -> Unit)? = { exposeOutput.value = it }
    var onTouchUp: ((TapPoint) -> Unit)? = null
    var onManualTrack: ((box: Box) -> Unit)? = null

    val exposeOutput = MutableLiveData<ExposureCompensation>()
    val focusOutput = MutableLiveData<Int>()

    // Drivers for the Compose component
    val focusState = mutableStateOf<FocusValues?>(null)
    val exposureState = mutableStateOf<ExposureValues?>(null)
    /**
     * Held privately and handed to the Compose component, so callers cannot set it.
     */
    private val tapPoint = mutableStateOf<TapPoint?>(null)
    /**
     * Starts as NotShown until a caller assigns another availability.
     */
    val availability: MutableState<Availability> = mutableStateOf<Availability>(Availability.NotShown)
    val doubleTapAvailable = mutableStateOf(false)
    val dragAvailable = mutableStateOf(false)
    val zoomState = mutableStateOf<Float?>(null)
    val isTrackingEnabled = mutableStateOf(false)
    val trackingProposals = mutableStateOf<List<Proposal>>(emptyList())
    val trackingTarget = mutableStateOf<Target?>(null)
    val manualTrackAvailable = mutableStateOf(true)


    constructor(context: Context): super(context)

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs)

    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int): super(context, attrs, defStyleAttr)

    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int, defStyleRes: Int): super(context, attrs, defStyleAttr, defStyleRes)


    /**
     * Runs for every constructor, after the state properties above are initialized.
     */
    init {
        // FIXME: Should we make it private and at least allow providing attrs via the constructor?
        val view = ComposeView(context)
        // Keeps the composition across detach and reattach; it is disposed only when the view
        // tree's lifecycle is destroyed.
        view.setViewCompositionStrategy(ViewCompositionStrategy.DisposeOnViewTreeLifecycleDestroyed)
        view.setContent {
            // Callbacks are wrapped in lambdas so each invocation reads the current property;
            // handlers assigned after construction still take effect, and a null handler is
            // skipped.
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
        // Fills the frame so the overlay covers the whole area this view occupies.
        view.layoutParams = LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT)
        addView(view)
    }

}
