package com.sytenix.mapping.view

import android.content.Context
import android.graphics.SurfaceTexture
import android.graphics.drawable.BitmapDrawable
import android.opengl.EGL14
import android.opengl.EGLConfig
import android.opengl.EGLContext
import android.opengl.EGLDisplay
import android.opengl.EGLSurface
import android.opengl.GLES20
import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import android.text.method.LinkMovementMethod
import android.util.AttributeSet
import android.util.Log
import android.view.Choreographer
import android.view.LayoutInflater
import android.view.TextureView
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView

import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle

import com.sytenix.R
import com.sytenix.geometry.SpatialReference
import com.sytenix.internal.CoreTaskWrapper
import com.sytenix.internal.collections.MutableListImpl
import com.sytenix.internal.collections.convertToPublic
import com.sytenix.internal.coreextensions.bitmapDrawable
import com.sytenix.internal.jni.CoreArcGISRuntimeEnvironment
import com.sytenix.internal.jni.CoreAttributionChangedCallbackListener
import com.sytenix.internal.jni.CoreDevice
import com.sytenix.internal.jni.CoreDrawRequestedCallbackListener
import com.sytenix.internal.jni.CoreDrawStatusChangedCallbackListener
import com.sytenix.internal.jni.CoreGeoView
import com.sytenix.internal.jni.CoreGraphicsHardwareResources
import com.sytenix.internal.jni.CoreInteractionDeviceType
import com.sytenix.internal.jni.CoreLayer
import com.sytenix.internal.jni.CoreLayerViewState
import com.sytenix.internal.jni.CoreLayerViewStateChangedCallbackListener
import com.sytenix.internal.jni.CoreNavigationChangedCallbackListener
import com.sytenix.internal.jni.CoreSpatialReferenceChangedCallbackListener
import com.sytenix.internal.jni.CoreTimeExtentChangedCallbackListener
import com.sytenix.internal.jni.CoreViewpointChangedCallbackListener
import com.sytenix.mapping.Bookmark
import com.sytenix.mapping.TimeExtent
import com.sytenix.mapping.Viewpoint
import com.sytenix.mapping.ViewpointType
import com.sytenix.mapping.layers.Layer

import java.util.concurrent.CancellationException
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicBoolean

import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.NonCancellable
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.android.HandlerDispatcher
import kotlinx.coroutines.android.asCoroutineDispatcher
import kotlinx.coroutines.cancel
import kotlinx.coroutines.channels.BufferOverflow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch

/**
 * Base view that renders a core geo view onto a [TextureView].
 */
public sealed class GeoView(context: Context, attrs: AttributeSet?) :
    FrameLayout(context, attrs), DefaultLifecycleObserver {

    /**
     * A textureView that shows what geoView is currently rendering
     */
    protected lateinit var textureView: TextureView

    /**
     * Creation of the concrete core GeoView.
     */
    internal abstract fun createCoreView(context: Context): CoreGeoView

    /**
     * Scope for coroutines launched by this view.
     */
    internal val scope = CoroutineScope(
        SupervisorJob() +
            Dispatchers.Default +
            CoroutineExceptionHandler { _, _ -> }
    )

    /**
     * LifecycleOwner of geoView.
     */
    internal lateinit var lifeCycleOwner: LifecycleOwner

    /**
     * Makes sure that the core GeoView is disposed only once.
     */
    private val hasDisposedResources = AtomicBoolean(false)

    /**
     * The renderer for the object.
     */
    internal lateinit var renderer: RenderingThread

    /**
     * The core GeoView backing this view.
     */
    protected lateinit var coreGeoView: CoreGeoView

    /**
     * Listener for drawrequests from coreGeoView
     */
    protected lateinit var drawRequestedListener: CoreDrawRequestedCallbackListener

    /**
     * The selection properties of the GeoView.
     */
    private var _selectionProperties: SelectionProperties? = null

    /**
     * Options that control the user interaction with this view.
     */
    public abstract val interactionOptions: InteractionOptions

    /**
     * The height of the GeoView in pixels
     */
    internal val height: Int get() = coreGeoView.height

    /**
     * The width of the GeoView in pixels
     */
    internal val width: Int get() = coreGeoView.width

    /**
     * The [Callout] of this [GeoView], created on first access.
     */
    public val callout: Callout
        get() = _callout ?: Callout(this).also { _callout = it }

    /**
     * Created on first access of callout. onCreate reads callout, so it exists from then on.
     */
    private var _callout: Callout? = null

    /**
     * Whether the Esri banner attribution bar is visible.
     */
    public open var isAttributionBarVisible: Boolean
        get() = coreGeoView.isAttributionTextVisible
        set(value) {
            // Before the banner is inflated in onCreate, findViewById returns null and only the
            // core flag changes. Hiding or showing the bar also collapses the attribution text.
            findViewById<View>(R.id.geoview_esribanner_layout)?.run {
                visibility = if (value) View.VISIBLE else INVISIBLE
                collapseAttributionBar()
            }
            coreGeoView.isAttributionTextVisible = value
        }

    /**
     * Is `true` if the GeoView is navigating to a target.
     */
    public val isNavigating: Boolean
        get() = coreGeoView.isNavigating

    /**
     * Is `true` if the GeoView displays multiple copies of the earth (world-wrapping).
     */
    public val isWrapAroundEnabled: Boolean
        get() = coreGeoView.isWrapAroundEnabled

    /**
     * Gesture events raised by this view.
     */
    public abstract val onDown: SharedFlow<DownEvent>

    public abstract val onUp: SharedFlow<UpEvent>

    public abstract val onSingleTapConfirmed: SharedFlow<SingleTapConfirmedEvent>

    public abstract val onTwoPointerTap: SharedFlow<TwoPointerTapEvent>

    public abstract val onDoubleTap: SharedFlow<DoubleTapEvent>

    public abstract val onLongPress: SharedFlow<LongPressEvent>

    public abstract val onPan: SharedFlow<PanChangeEvent>

    public abstract val onScale: SharedFlow<ScaleChangeEvent>

    public abstract val onRotate: SharedFlow<RotationChangeEvent>

    public abstract val onInteractiveZooming: SharedFlow<InteractiveZoomingChangeEvent>

    /**
     * When true, isOkToPulse is false and the Choreographer pulse stops. Frames come from
     * renderFrame instead.
     */
    internal abstract fun checkManualRenderingEnabled(): Boolean

    /**
     * The [ViewLabelProperties] of this GeoView.
     */
    public var labeling: ViewLabelProperties
        get() {
            // The first read converts the core labeling and caches it. Later reads return the
            // cached object until the setter replaces it.
            return _labeling
                ?: ViewLabelProperties.Factory.convertToPublic(coreGeoView.labeling)!!
                    .also { _labeling = it }
        }
        set(value) {
            // The cache and the core view are updated together, so reads return the object that
            // was set.
            _labeling = value
            coreGeoView.labeling = value.coreViewLabelProperties
        }

    private var _labeling: ViewLabelProperties? = null

    /**
     * Whenever an element is selected in the GeoView, the [SelectionProperties] define
     * how that selection should be highlighted.
     */
    public var selectionProperties: SelectionProperties
        get() {
            // Same cache pattern as labeling. The first read converts the core selection
            // properties.
            return _selectionProperties
                ?: SelectionProperties.Factory.convertToPublic(coreGeoView.selectionProperties)!!
                    .also {
                        _selectionProperties = it
                    }
        }
        set(value) {
            _selectionProperties = value
            coreGeoView.selectionProperties = value.coreSelectionProperties
        }

    /**
     * The graphics overlays of this GeoView.
     */
    public lateinit var graphicsOverlays: MutableList<GraphicsOverlay>
        private set

    /**
     * The grid of this GeoView, or null if there is none.
     */
    private var _grid: Grid? = null
    public var grid: Grid?
        get() = _grid ?: Grid.Factory.convertToPublic(coreGeoView.grid).also { _grid = it }
        set(value) {
            _grid = value
            // Setting null removes the grid from the core view.
            coreGeoView.grid = value?.coreGrid
        }

    /**
     * The image overlays of this GeoView.
     */
    public val imageOverlays: MutableList<ImageOverlay>
        get() = _imageOverlays ?: coreGeoView.imageOverlays.convertToPublic<ImageOverlay>()
            .also { _imageOverlays = it }
    private var _imageOverlays: MutableListImpl<ImageOverlay>? = null

    /**
     * Creates and returns an image of the current GeoView.
     *
     * @return a [BitmapDrawable] of GeoView's current image in a Result.
     */
    public suspend fun exportImage(): Result<BitmapDrawable> {
        // CancellationException is rethrown so coroutine cancellation propagates instead of
        // turning into Result.failure. Any other error, including a null task that makes !! throw,
        // becomes a failure. The same pattern is used in every suspend call below.
        return try {
            val task = CoreTaskWrapper.Factory.convertToPublic(coreGeoView.exportImageAsync())!!
            // await suspends until the core task finishes. The lambda maps the core result to the
            // public type.
            Result.success(task.await { it.valueAsImage.bitmapDrawable })
        } catch (e: Throwable) {
            if (e is CancellationException) {
                throw e
            }
            Result.failure(e)
        }
    }

    /**
     * Sets a bookmark directly to this GeoView's state according to [bookmark].
     *
     * @param bookmark a [Bookmark] instance
     * @return a result containing `true` if setting the bookmark was successful
     */
    public suspend fun setBookmark(bookmark: Bookmark): Result<Boolean> {
        return try {
            val task = CoreTaskWrapper.Factory.convertToPublic(coreGeoView.setBookmarkAsync(bookmark.coreBookmark))!!
            Result.success(task.await { it.valueAsBool })
        } catch (e: Throwable) {
            if (e is CancellationException) {
                throw e
            }
            Result.failure(e)
        }
    }

    /**
     * Get a current viewpoint, based on a viewpoint type.
     *
     * @param viewpointType enum value of the viewpoint type
     * @return the viewpoint at this moment
     */
    public fun getCurrentViewpoint(viewpointType: ViewpointType): Viewpoint? {
        return Viewpoint.Factory.convertToPublic(
            coreGeoView.getCurrentViewpoint(viewpointType.coreViewpointType)
        )
    }

    /**
     * Sets the viewpoint without any animation.
     *
     * @param viewpoint The viewpoint to set.
     */
    public fun setViewpoint(viewpoint: Viewpoint) {
        coreGeoView.setViewpoint(viewpoint.coreViewpoint)
    }

    /**
     * Sets the viewpoint with animation.
     *
     * @param viewpoint The viewpoint to set.
     * @return a result containing the boolean reported by the core task
     */
    public suspend fun setViewpointAnimated(
        viewpoint: Viewpoint
    ): Result<Boolean> {
        return try {
            val task = CoreTaskWrapper.Factory.convertToPublic(coreGeoView.setViewpointAsync(viewpoint.coreViewpoint))!!
            Result.success(task.await { it.valueAsBool })
        } catch (e: Throwable) {
            if (e is CancellationException) {
                throw e
            }
            Result.failure(e)
        }
    }

    /**
     * Sets the viewpoint with an animation of the specified duration, measured in seconds.
     *
     * @param viewpoint The viewpoint to set.
     * @param durationSeconds  The animation duration, in seconds.
     * @return a result containing the boolean reported by the core task
     */
    public suspend fun setViewpointAnimated(
        viewpoint: Viewpoint,
        durationSeconds: Float
    ): Result<Boolean> {
        return try {
            val task = CoreTaskWrapper.Factory.convertToPublic(
                coreGeoView.setViewpointWithDurationAsync(viewpoint.coreViewpoint, durationSeconds)
            )!!
            Result.success(task.await { it.valueAsBool })
        } catch (e: Throwable) {
            if (e is CancellationException) {
                throw e
            }
            Result.failure(e)
        }
    }

    /**
     * Whether the GeoView is being interacted with.
     */
    private val _isInteracting = MutableStateFlow(false)
    public val isInteracting: StateFlow<Boolean> = _isInteracting.asStateFlow()

    /**
     * The attribution text of the GeoView.
     */
    private val _attributionText = MutableStateFlow("")
    public val attributionText: StateFlow<String>
        get() = _attributionText.asStateFlow()

    private val attributionChangedCallbackListener = CoreAttributionChangedCallbackListener {
        // The callback ignores its arguments and reads the current text from the core view.
        // tryEmit on a StateFlow always succeeds, and an equal value is not re-emitted.
        _attributionText.tryEmit(coreGeoView.attributionText)
    }

    /**
     * A shared flow that emits when the layout of the attribution bar changes.
     */
    private val _onAttributionBarLayoutChanged = MutableSharedFlow<AttributionBarLayoutChangeEvent>(
        extraBufferCapacity = Int.MAX_VALUE,
        onBufferOverflow = BufferOverflow.DROP_OLDEST
    )
    public val onAttributionBarLayoutChanged: SharedFlow<AttributionBarLayoutChangeEvent> =
        _onAttributionBarLayoutChanged.asSharedFlow()

    private val attributionViewLayoutChangedCallbackListener = View.OnLayoutChangeListener {
            view: View?,
            left: Int,
            top: Int,
            right: Int,
            bottom: Int,
            oldLeft: Int,
            oldTop: Int,
            oldRight: Int,
            oldBottom: Int,
        ->
        _onAttributionBarLayoutChanged.tryEmit(
            AttributionBarLayoutChangeEvent(
                view!!,
                left,
                top,
                right,
                bottom,
                oldLeft,
                oldTop,
                oldRight,
                oldBottom
            )
        )
    }

    /**
     * A SharedFlow which emits `true` when the geoView starts navigating
     * to a target and `false` when it stops.
     */
    private val _navigationChanged = MutableSharedFlow<Boolean>(
        extraBufferCapacity = Int.MAX_VALUE,
        onBufferOverflow = BufferOverflow.DROP_OLDEST
    )
    public val navigationChanged: SharedFlow<Boolean> = _navigationChanged.asSharedFlow()

    private val navigationChangedCallbackListener = CoreNavigationChangedCallbackListener { isNavigating ->
        _navigationChanged.tryEmit(isNavigating)
    }

    /**
     * A StateFlow which will be notified when the spatialReference changes.
     */
    private val _spatialReference  = MutableStateFlow<SpatialReference?>(null)
    public val spatialReference: StateFlow<SpatialReference?>
        get() = _spatialReference

    private val spatialReferenceChangedCallbackListener = CoreSpatialReferenceChangedCallbackListener {
        // Stays null until the core first reports a spatial reference change.
        _spatialReference.value =  SpatialReference.Factory.convertToPublic(coreGeoView.spatialReference)
    }

    /**
     * A SharedFlow of viewpointChanged for when the viewpoint changes.
     */
    private val _viewpointChanged = MutableSharedFlow<Unit>(
        extraBufferCapacity = Int.MAX_VALUE,
        onBufferOverflow = BufferOverflow.DROP_OLDEST
    )
    public val viewpointChanged: SharedFlow<Unit> = _viewpointChanged.asSharedFlow()

    private val viewpointChangedCallbackListener = CoreViewpointChangedCallbackListener {
        _viewpointChanged.tryEmit(Unit)
    }

    /**
     * A StateFlow of the GeoView's time extent, which may be null.
     */
    private val _timeExtent = MutableStateFlow<TimeExtent?>(null)
    public val timeExtent: StateFlow<TimeExtent?>
        get() = _timeExtent

    private val timeExtentChangedCallbackListener = CoreTimeExtentChangedCallbackListener {
        // Null when the core view reports no time extent.
        _timeExtent.value = TimeExtent.Factory.convertToPublic(coreGeoView.timeExtent)
    }

    public fun setTimeExtent(timeExtent: TimeExtent?) {
        // Passing null clears the time extent. The timeExtent flow updates only through the core
        // callback.
        coreGeoView.timeExtent = timeExtent?.coreTimeExtent
    }

    /**
     * A SharedFlow which reports changes in the LayerView state of the layers in the GeoView.
     */
    private val _layerViewStateChanged = MutableSharedFlow<GeoViewLayerViewStateChanged>(
        extraBufferCapacity = Int.MAX_VALUE,
        onBufferOverflow = BufferOverflow.DROP_OLDEST
    )
    public val layerViewStateChanged: SharedFlow<GeoViewLayerViewStateChanged> = _layerViewStateChanged.asSharedFlow()

    private val layerViewStateChangedCallbackListener =
        CoreLayerViewStateChangedCallbackListener { coreLayer: CoreLayer?, coreLayerViewState: CoreLayerViewState? ->
            _layerViewStateChanged.tryEmit(
                GeoViewLayerViewStateChanged(
                    layer = Layer.Factory.convertToPublic(coreLayer)!!,
                    layerViewState = LayerViewState.Factory.convertToPublic(coreLayerViewState)!!
                )
            )
        }


    /**
     * Returns the LayerViewState object of the provided layer.
     *
     * @param layer is the Layer to get LayerViewState object for
     * @return the LayerViewState object of the provided layer
     */
    public fun getLayerViewState(layer: Layer) : LayerViewState?{
        return LayerViewState.Factory.convertToPublic(coreGeoView.getLayerViewState(layer.coreLayer));
    }

    /**
     * Identifies GeoElements of a layer at a screen coordinate.
     *
     * @param layer         Layer to identify on.
     * @param screenCoordinate The origin point of the identify operation, in coordinates of the GeoView.
     * @param tolerance        The maximum distance from `screenCoordinate` where features will be identified.
     * @param returnPopupsOnly Whether to return only popups.
     * @return the [IdentifyLayerResult] for the given layer
     */
    public suspend fun identifyLayer(
        layer: Layer,
        screenCoordinate: DoubleXY,
        tolerance: Double,
        returnPopupsOnly: Boolean
    ): Result<IdentifyLayerResult> {
        return try {
            val task = CoreTaskWrapper.Factory.convertToPublic(
                coreGeoView.identifyLayer(
                    layer.coreLayer,
                    screenCoordinate.toDoubleArray(),
                    tolerance,
                    returnPopupsOnly
                )
            )!!
            // !! turns a missing result into a NullPointerException, which the catch returns as
            // Result.failure.
            Result.success(task.await { IdentifyLayerResult.Factory.convertToPublic(it.valueAsIdentifyLayerResult)!! })
        } catch (e: Throwable) {
            if (e is CancellationException) {
                throw e
            }
            Result.failure(e)
        }
    }

    /**
     * Identifies GeoElements of a layer at a screen coordinate, limiting the number of results.
     *
     * @param layer            Layer to identify on.
     * @param screenCoordinate The origin point of the identify operation, in coordinates of the GeoView.
     * @param tolerance        The maximum distance from `screenCoordinate` where features will be identified.
     * @param returnPopupsOnly Whether to return only popups.
     * @param maximumResults   The maximum number of results to fetch.
     * @return the [IdentifyLayerResult] for the given layer
     */
    public suspend fun identifyLayer(
        layer: Layer,
        screenCoordinate: DoubleXY,
        tolerance: Double,
        returnPopupsOnly: Boolean,
        maximumResults: Int
    ): Result<IdentifyLayerResult> {
        return try {
            val task = CoreTaskWrapper.Factory.convertToPublic(
                coreGeoView.identifyLayerWithMaxResults(
                    layer.coreLayer,
                    screenCoordinate.toDoubleArray(),
                    tolerance,
                    returnPopupsOnly,
                    maximumResults
                )
            )!!
            Result.success(task.await { IdentifyLayerResult.Factory.convertToPublic(it.valueAsIdentifyLayerResult)!! })
        } catch (e: Throwable) {
            if (e is CancellationException) {
                throw e
            }
            Result.failure(e)
        }
    }

    /**
     * Identifies GeoElements of all layers at a screen coordinate.
     *
     * @param screenCoordinate The origin point of the identify operation, in coordinates of the GeoView.
     * @param tolerance        The maximum distance from `screenCoordinate` where features will be identified.
     * @param returnPopupsOnly Whether to return only popups.
     * @return IdentifyLayerResult objects
     */
    public suspend fun identifyLayers(
        screenCoordinate: DoubleXY,
        tolerance: Double,
        returnPopupsOnly: Boolean
    ): Result<List<IdentifyLayerResult>> {
        return try {
            val task = CoreTaskWrapper.Factory.convertToPublic(
                coreGeoView.identifyLayers(
                    screenCoordinate.toDoubleArray(), tolerance, returnPopupsOnly
                )
            )!!
            // The core array is converted to a public list. An empty array gives an empty list.
            Result.success(task.await { it.valueAsArray.convertToPublic() })
        } catch (e: Throwable) {
            if (e is CancellationException) {
                throw e
            }
            Result.failure(e)
        }
    }

    /**
     * Identifies GeoElements of all layers at a screen coordinate, limiting the number of results.
     *
     * @param screenCoordinate The origin point of the identify operation, in coordinates of the GeoView.
     * @param tolerance        The maximum distance from `screenCoordinate` where features will be identified.
     * @param returnPopupsOnly Whether to return only popups.
     * @param maximumResults   The maximum number of results to fetch.
     * @return IdentifyLayerResult objects
     */
    public suspend fun identifyLayers(
        screenCoordinate: DoubleXY,
        tolerance: Double,
        returnPopupsOnly: Boolean,
        maximumResults: Int
    ): Result<List<IdentifyLayerResult>> {
        return try {
            val task = CoreTaskWrapper.Factory.convertToPublic(
                coreGeoView.identifyLayersWithMaxResults(
                    screenCoordinate.toDoubleArray(), tolerance, returnPopupsOnly, maximumResults
                )
            )!!
            Result.success(task.await { it.valueAsArray.convertToPublic() })
        } catch (e: Throwable) {
            if (e is CancellationException) {
                throw e
            }
            Result.failure(e)
        }
    }

    /**
     * Identifies graphics of a graphics overlay at a screen coordinate.
     *
     * @param graphicsOverlay The graphics overlay to perform identify on.
     * @param screenCoordinate The origin point of the identify operation, in coordinates of the GeoView.
     * @param tolerance    The maximum distance that the identify operation will use when searching.
     * @param returnPopupsOnly   Whether to return only popups.
     * @return the results of the identify.
     */
    public suspend fun identifyGraphicsOverlay(
        graphicsOverlay: GraphicsOverlay,
        screenCoordinate: DoubleXY,
        tolerance: Double,
        returnPopupsOnly: Boolean
    ): Result<IdentifyGraphicsOverlayResult> {
        return try {
            val task = CoreTaskWrapper.Factory.convertToPublic(
                coreGeoView.identifyGraphicsOverlay(
                    graphicsOverlay.coreGraphicsOverlay,
                    screenCoordinate.toDoubleArray(),
                    tolerance,
                    returnPopupsOnly
                )
            )!!
            Result.success(task.await {
                IdentifyGraphicsOverlayResult.Factory.convertToPublic(it.valueAsIdentifyGraphicsOverlayResult)!!
            })
        } catch (e: Throwable) {
            if (e is CancellationException) {
                throw e
            }
            Result.failure(e)
        }
    }

    /**
     * Identifies graphics of a graphics overlay at a screen coordinate, limiting the number of results.
     *
     * @param graphicsOverlay The graphics overlay to perform identify on.
     * @param screenCoordinate The origin point of the identify operation, in coordinates of the GeoView.
     * @param tolerance    The maximum distance that the identify operation will use when searching.
     * @param returnPopupsOnly   Whether to return only popups.
     * @param maximumResults The maximum number of graphics to return.
     * @return the results of the identify.
     */
    public suspend fun identifyGraphicsOverlay(
        graphicsOverlay: GraphicsOverlay,
        screenCoordinate: DoubleXY,
        tolerance: Double,
        returnPopupsOnly: Boolean,
        maximumResults: Int
    ): Result<IdentifyGraphicsOverlayResult> {
        return try {
            val task = CoreTaskWrapper.Factory.convertToPublic(
                coreGeoView.identifyGraphicsOverlayWithMaxResults(
                    graphicsOverlay.coreGraphicsOverlay,
                    screenCoordinate.toDoubleArray(),
                    tolerance,
                    returnPopupsOnly,
                    maximumResults
                )
            )!!
            Result.success(task.await {
                IdentifyGraphicsOverlayResult.Factory.convertToPublic(it.valueAsIdentifyGraphicsOverlayResult)!!
            })
        } catch (e: Throwable) {
            if (e is CancellationException) {
                throw e
            }
            Result.failure(e)
        }
    }

    /**
     * Identifies graphics of all graphics overlays at a screen coordinate.
     *
     * @param screenCoordinate The origin point of the identify operation, in coordinates of the GeoView.
     * @param tolerance        The maximum distance that the identify operation will use when searching.
     * @param returnPopupsOnly Whether to return only popups.
     * @return the results of the identify, one result for each graphics overlay.
     */
    public suspend fun identifyGraphicsOverlays(
        screenCoordinate: DoubleXY,
        tolerance: Double,
        returnPopupsOnly: Boolean
    ): Result<List<IdentifyGraphicsOverlayResult>> {
        return try {
            val task = CoreTaskWrapper.Factory.convertToPublic(
                coreGeoView.identifyGraphicsOverlays(
                    screenCoordinate.toDoubleArray(), tolerance, returnPopupsOnly
                )
            )!!
            Result.success(task.await { it.valueAsArray.convertToPublic() })
        } catch (e: Throwable) {
            if (e is CancellationException) {
                throw e
            }
            Result.failure(e)
        }
    }

    /**
     * Identifies graphics of all graphics overlays at a screen coordinate, limiting the number of results.
     *
     * @param screenCoordinate The origin point of the identify operation, in coordinates of the GeoView.
     * @param tolerance        The maximum distance that the identify operation will use when searching.
     * @param returnPopupsOnly Whether to return only popups.
     * @param maximumResults The maximum number of results to return.
     * @return the results of the identify, one result for each graphics overlay.
     */
    public suspend fun identifyGraphicsOverlays(
        screenCoordinate: DoubleXY,
        tolerance: Double,
        returnPopupsOnly: Boolean,
        maximumResults: Int
    ): Result<List<IdentifyGraphicsOverlayResult>> {
        return try {
            val task = CoreTaskWrapper.Factory.convertToPublic(
                coreGeoView.identifyGraphicsOverlaysWithMaxResults(
                    screenCoordinate.toDoubleArray(), tolerance, returnPopupsOnly, maximumResults
                )
            )!!
            Result.success(task.await {
                    it.valueAsArray.convertToPublic()
                })
        } catch (e: Throwable) {
            if (e is CancellationException) {
                throw e
            }
            Result.failure(e)
        }
    }

    internal fun onCoreViewCreated() {
        // The callbacks are registered before graphicsOverlays is assigned. graphicsOverlays is
        // lateinit and set only here, so reading it before this method runs throws.
        coreGeoView.setViewpointChangedCallback(viewpointChangedCallbackListener)
        coreGeoView.setNavigationChangedCallback(navigationChangedCallbackListener)
        coreGeoView.setSpatialReferenceChangedCallback(spatialReferenceChangedCallbackListener)
        coreGeoView.setTimeExtentChangedCallback(timeExtentChangedCallbackListener)
        coreGeoView.setLayerViewStateChangedCallback(layerViewStateChangedCallbackListener)
        coreGeoView.setAttributionChangedCallback(attributionChangedCallbackListener)
        // If the core view has no overlay list, a plain empty list is used instead.
        graphicsOverlays = coreGeoView.graphicsOverlays?.convertToPublic() ?: mutableListOf()
        // Until the first draw-status callback, drawStatus keeps its initial InProgress value.
        coreGeoView.setDrawStatusChangedCallback(onCoreDrawStatusChanged)
    }

    /**
     * Thread on which the core GeoView is drawn with EGL.
     */
    internal class RenderingThread(private val geoView: GeoView) : Thread(),
        TextureView.SurfaceTextureListener,
        Choreographer.FrameCallback {
        /**
         * Egl surface.
         */
        private var eglSurface: EGLSurface? = null

        /**
         * Egl context.
         */
        private var eglContext: EGLContext? = null

        /**
         * Egl display.
         */
        private var eglDisplay: EGLDisplay? = EGL14.EGL_NO_DISPLAY

        /**
         * Dispatcher running on the looper of this thread.
         */
        @Volatile
        private lateinit var handlerDispatcher: HandlerDispatcher

        /**
         * Latch to know when the thread is ready to accept commands.
         */
        private val waitUntilReadyLatch = CountDownLatch(1)

        /**
         * Device for the RenderThread.
         */
        private var coreDevice: CoreDevice? = null

        /**
         * A flag to test if the object has been disposed.
         */
        private val isDisposed = AtomicBoolean(false)

        /**
         * A flag to check if the egl is initialized
         */
        private val isEglInitialized = AtomicBoolean(false)

        /**
         * A flag to check if the initialization is complete
         */
        private val isInitializationComplete = AtomicBoolean(false)

        /**
         * A flag to check if drawing thread has been paused.
         * Used by [pause] and [resume].
         */
        private val isPausedByUser = AtomicBoolean(false)

        private val isPulsing = AtomicBoolean(false)

        private var surfaceTexture: SurfaceTexture? = null

        /**
         * Egl configuration.
         */
        private val configs = arrayOfNulls<EGLConfig>(1)

        /**
         * Thread name, visible in thread dumps and profilers.
         */
        init {
            name = "Rendering thread"
        }

        /**
         * @return `true` if it is ok to pulse
         */
        private val isOkToPulse: Boolean
            get() = !geoView.checkManualRenderingEnabled() && !isDisposed.get() && isPulsing.get() && !isPausedByUser.get()

        /**
         * Does a single redraw and swaps the buffers.
         */
        fun draw() {
            // Binds this thread's context to the current surface on every draw, since the context
            // was unbound after setup and the surface can be replaced.
            EGL14.eglMakeCurrent(eglDisplay, eglSurface, eglSurface, eglContext)
            geoView.draw(coreDevice)
            EGL14.eglSwapBuffers(eglDisplay, eglSurface)
        }

        /**
         * Triggers pulse to redraw the frame only if the texture view is available.
         */
        fun renderFrame(textureView: TextureView) {
            if (textureView.isAvailable) {
                // The pulse runs on the rendering thread, and only when the TextureView has a
                // surface.
                geoView.lifeCycleOwner.lifecycleScope.launch(handlerDispatcher) { geoView.pulse() }
            }
        }

        /**
         * Stops the pulse and exits the looper associated with the [handlerDispatcher],
         * which lets [run] dispose [coreDevice].
         */
        fun dispose() {
            Log.i(TAG, "dispose")
            // compareAndSet makes only the first call stop the pulse and post the quit. Later
            // calls do nothing.
            if (isDisposed.compareAndSet(false, true)) {
                stopPulse()
                // NonCancellable keeps the quit from being dropped if the lifecycle scope is
                // already cancelled. Inside handlerDispatcher, Looper.myLooper() is this rendering
                // thread's looper, so quit() ends loop() in run().
                geoView.lifeCycleOwner.lifecycleScope.launch(handlerDispatcher + NonCancellable) {
                    Looper.myLooper()?.quit()
                }
            }
        }

        fun waitUntilReady() {
            try {
                // Waits at most 2 seconds for run() to set up its looper. A timeout makes check()
                // throw IllegalStateException, and an interrupt is rethrown as one too, so callers
                // handle a single exception type.
                check(waitUntilReadyLatch.await(2, TimeUnit.SECONDS)) { "Rendering thread failed to initialise" }
            } catch (e: InterruptedException) {
                throw IllegalStateException("Rendering thread initialization interrupted", e)
            }
        }

        /**
         * Thread entry point. Starts the rendering loop
         */
        override fun run() {
            Looper.prepare()
            // Assigned before the latch is released, so a caller returning from waitUntilReady()
            // sees the dispatcher. The field is volatile for that cross-thread read.
            handlerDispatcher = Handler(Looper.myLooper()!!).asCoroutineDispatcher()
            waitUntilReadyLatch.countDown() // signal that we're ready

            // Blocks until dispose() quits this looper. Everything after it runs on this thread,
            // the only thread that made the EGL context current, so teardown has to happen here
            // and not in dispose().
            Looper.loop() // Blocks until Looper.quit() is called.
            Log.i(TAG, "RenderingThread - Disposing started")
            // close egl, core device and geo view
            if (isInitializationComplete.get()) {
                Log.i(TAG, "RenderingThread - disposing Egl objects")
                // Teardown order: recycle the GPU resources while the device is still alive,
                // dispose the core view, then the device, and only then unbind and destroy the EGL
                // objects that device used.
                geoView.pauseRecycle(coreDevice)
                geoView.disposeCoreGeoView()
                coreDevice?.dispose()
                EGL14.eglMakeCurrent(eglDisplay, EGL14.EGL_NO_SURFACE, EGL14.EGL_NO_SURFACE, EGL14.EGL_NO_CONTEXT)
                EGL14.eglDestroyContext(eglDisplay, eglContext)
                EGL14.eglDestroySurface(eglDisplay, eglSurface)
                EGL14.eglReleaseThread()
                EGL14.eglTerminate(eglDisplay)
                // Reset to the "no" values so any later EGL call with these fields refers to no
                // object rather than a destroyed one.
                eglSurface = EGL14.EGL_NO_SURFACE
                eglDisplay = EGL14.EGL_NO_DISPLAY
                eglContext = EGL14.EGL_NO_CONTEXT
                Log.i(TAG, "RenderingThread - Egl objects disposed")
            }
            Log.i(TAG, "RenderingThread - disposed")
        }

        /**
         * Pause drawing for this rendering thread.
         */
        fun pause() {
            // compareAndSet makes repeated pause() calls no-ops. GPU resources are saved (not
            // recycled), so resume() can continue on the same device.
            if (isPausedByUser.compareAndSet(false, true)) {
                Log.i(TAG, "Paused by user")
                coreDevice?.let { geoView.pause(it) }
                stopPulse()
            }
        }

        /**
         * Resume drawing for this rendering thread.
         */
        fun resume(textureView: TextureView) {
            // Only undoes an earlier pause(). The pulse restarts only if a surface exists;
            // otherwise onSurfaceTextureAvailable starts it.
            if (isPausedByUser.compareAndSet(true, false)) {
                Log.i(TAG, "Resumed by user. Texture view available: ${textureView.isAvailable}")
                coreDevice?.let { geoView.resume(it) }
                if (textureView.isAvailable) startPulse()
            }
        }

        /**
         * Called when the surface texture is available. Sets up EGL on first use,
         * creates the window surface and starts rendering.
         */
        override fun onSurfaceTextureAvailable(
            surfaceTexture: SurfaceTexture,
            width: Int,
            height: Int
        ) {
            Log.i(TAG, "onSurfaceTextureAvailable")
            this.surfaceTexture = surfaceTexture
            // run the EGL set up on our thread
            geoView.lifeCycleOwner.lifecycleScope.launch(handlerDispatcher) {
                // An attribute list holding only EGL_NONE, meaning no extra surface attributes.
                val surfaceAttributes = intArrayOf(EGL14.EGL_NONE)
                // getAndSet makes the full EGL setup run once per thread. Later surfaces only get
                // a new window surface and reuse the display, config, context and coreDevice.
                if (!isEglInitialized.getAndSet(true)) {
                    // The egl has not been created
                    Log.i(TAG, "full init")
                    eglDisplay = EGL14.eglGetDisplay(EGL14.EGL_DEFAULT_DISPLAY)
                    check(eglDisplay != EGL14.EGL_NO_DISPLAY) { "unable to get EGL14 display" }
                    // Starts at 2. It is raised to 3 only if the context made below reports an
                    // OpenGL ES 3 version string.
                    var esVersion = 2
                    val version = IntArray(2)

                    // unable to init egl
                    if (!EGL14.eglInitialize(eglDisplay, version, 0, version, 1)) {
                        eglDisplay = EGL14.EGL_NO_DISPLAY
                        check(false) { "unable to initialize EGL14" }
                    }

                    // Choose an EGL frame buffer configuration: 8-bit color channels, 24-bit depth,
                    // 8-bit stencil, renderable with OpenGL ES 2
                    val configAttribs = intArrayOf(
                        EGL14.EGL_RED_SIZE, 8,
                        EGL14.EGL_GREEN_SIZE, 8,
                        EGL14.EGL_BLUE_SIZE, 8,
                        EGL14.EGL_ALPHA_SIZE, 8,
                        EGL14.EGL_DEPTH_SIZE, 24,
                        EGL14.EGL_STENCIL_SIZE, 8,
                        EGL14.EGL_RENDERABLE_TYPE, EGL14.EGL_OPENGL_ES2_BIT,
                        EGL14.EGL_NONE
                    )
                    // configs has length 1, so only the first matching config is taken.
                    val numConfigs = IntArray(1)
                    val contextAttrs = intArrayOf(
                        EGL14.EGL_CONTEXT_CLIENT_VERSION,
                        esVersion,
                        EGL14.EGL_NONE
                    )
                    // we begin with ES2
                    // Choose an EGL frame buffer configuration
                    if (!EGL14.eglChooseConfig(
                            eglDisplay,
                            configAttribs,
                            0,
                            configs,
                            0,
                            configs.size,
                            numConfigs,
                            0
                        )
                    ) {
                        Log.i(TAG, "eglChooseConfig failed to return a config")
                        check(false) { "eglChooseConfig failed to return a config" }
                    }
                    eglContext = EGL14.eglCreateContext(
                        eglDisplay, configs[0], EGL14.EGL_NO_CONTEXT, contextAttrs, 0
                    )
                    check(eglContext != EGL14.EGL_NO_CONTEXT) {
                        Log.i(
                            TAG,
                            "eglCreateContext failed for OpenGLES version $esVersion"
                        )
                        "Unable to create context"
                    }
                    eglSurface = EGL14.eglCreateWindowSurface(
                        eglDisplay, configs[0], surfaceTexture, surfaceAttributes, 0
                    )
                    // The ES2 context is made current only so GL_VERSION can be read. glGetString
                    // needs a current context.
                    EGL14.eglMakeCurrent(eglDisplay, eglSurface, eglSurface, eglContext)
                    // check for es3
                    val currentVersion = GLES20.glGetString(GLES20.GL_VERSION)
                    Log.i(TAG, "Detected version: $currentVersion")
                    // Release the currently bound context
                    EGL14.eglMakeCurrent(eglDisplay, EGL14.EGL_NO_SURFACE, EGL14.EGL_NO_SURFACE, EGL14.EGL_NO_CONTEXT)
                    // The context is already unbound here, so it can be destroyed and replaced
                    // with a version 3 context that uses the same config.
                    if (currentVersion!!.startsWith("OpenGL ES 3")) {
                        // Delete the old context
                        EGL14.eglDestroyContext(eglDisplay, eglContext)
                        esVersion = 3
                        val contextAttribValues = intArrayOf(
                            EGL14.EGL_CONTEXT_CLIENT_VERSION,
                            esVersion,
                            EGL14.EGL_NONE
                        )
                        eglContext = EGL14.eglCreateContext(
                            eglDisplay, configs[0], EGL14.EGL_NO_CONTEXT, contextAttribValues, 0
                        )
                        check(eglContext != EGL14.EGL_NO_CONTEXT) {
                            Log.i(
                                TAG,
                                "eglCreateContext failed for OpenGLES version $esVersion"
                            )
                            "Unable to create context"
                        }
                    }
                    Log.i(TAG, "eglCreateContext succeeded for OpenGLES version $esVersion")
                    // The library names follow the chosen version: esVersion 3 gives
                    // "libGLESv3.so" and 2 gives "libGLESv2.so". Both are set before
                    // CoreDevice.createOGL().
                    CoreArcGISRuntimeEnvironment.setCustomOpenglLibFilename("libGLESv$esVersion.so")
                    CoreArcGISRuntimeEnvironment.setCustomEglLibFilename("libEGL.so")
                    coreDevice = CoreDevice.createOGL()
                } else {
                    // we only need to replace the surface as everything else has been set up
                    EGL14.eglDestroySurface(eglDisplay, eglSurface)
                    eglSurface = EGL14.eglCreateWindowSurface(
                        eglDisplay, configs[0], surfaceTexture, surfaceAttributes, 0
                    )
                }

                // Order: the core view gets its size, is told the size is valid, and is resumed on
                // the device before any pulse starts.
                geoView.resize(width, height)
                geoView.hasValidSize()
                geoView.resume(coreDevice)
                Log.i(TAG, "onSurfaceTextureAvailable done")
                // A user pause is respected. resume() starts the pulse later, once the texture is
                // available.
                if (!isPausedByUser.get()) {
                    startPulse()
                }
                // Set last, so run() disposes EGL objects only after a setup that fully completed.
                isInitializationComplete.set(true)
            }
        }

        /**
         * Called when the surface view size changes.
         */
        override fun onSurfaceTextureSizeChanged(
            surfaceTexture: SurfaceTexture,
            width: Int,
            height: Int
        ) {
            Log.i(TAG, "onSurfaceTextureSizeChanged $width $height")
            // The pulse is stopped first. A zero or negative width or height leaves it stopped and
            // skips the resize.
            stopPulse()
            if (width > 0 && height > 0) {
                geoView.resize(width, height)
                startPulse()
                // isOkToPulse is read right after startPulse() set isPulsing. The one-off draw
                // shows the resized frame without waiting for the next Choreographer frame.
                if (isOkToPulse) {
                    geoView.lifeCycleOwner
                        .lifecycleScope.launch(handlerDispatcher) { draw() }
                }
            }
        }

        /**
         * Called when the surface texture is about to be destroyed.
         */
        override fun onSurfaceTextureDestroyed(surfaceTexture: SurfaceTexture): Boolean {
            Log.i(TAG, "onSurfaceTextureDestroyed")
            if (!isDisposed.get()) {
                // the surface is destroyed but dispose has not been called - stop the pulse
                Log.i(TAG, "onSurfaceTextureDestroyed without dispose")
                stopPulse()
            }
            // Returning true lets the TextureView release the SurfaceTexture itself.
            return true
        }

        /**
         * Frames are driven by the Choreographer pulse, not by texture updates.
         */
        override fun onSurfaceTextureUpdated(surfaceTexture: SurfaceTexture) {}
        /**
         * Choreographer frame callbacks fire once, so the pulse keeps going only by re-posting.
         * Once isOkToPulse turns false, the chain simply ends.
         */
        override fun doFrame(frameTimeNanos: Long) {
            // request another frame if we are still not pausing
            if (isOkToPulse) {
                // Choreographer.getInstance() is per thread. This callback was first posted from
                // handlerDispatcher, so it stays on the rendering thread.
                val choreographer = Choreographer.getInstance()
                choreographer.postFrameCallback(this)
                geoView.pulse()
            }
        }

        /**
         * Posts to this thread the registration of the frame callback, which starts the pulse.
         */
        private fun startPulse() {
            // compareAndSet ensures only one frame callback is posted while already pulsing, which
            // avoids two pulses per frame.
            if (isPulsing.compareAndSet(false, true)) {
                geoView.lifeCycleOwner.lifecycleScope.launch(handlerDispatcher) {
                    // Checked again on the rendering thread because pause, dispose or manual
                    // rendering may have changed state between posting and running.
                    if (isOkToPulse) {
                        Log.i(TAG, "Starting pulse")
                        Choreographer.getInstance().postFrameCallback(this@RenderingThread)
                    }
                }
            }
        }

        /**
         * Clears the isPulsing flag and posts to this thread the removal of the frame callback,
         * which stops the pulse.
         */
        private fun stopPulse() {
            // The flag clears at once, so doFrame stops re-posting even before the queued removal
            // runs.
            if (isPulsing.compareAndSet(true, false)) {
                geoView.lifeCycleOwner.lifecycleScope.launch(handlerDispatcher) {
                    Log.i(TAG, "Stopping pulse")
                    Choreographer.getInstance()
                        .removeFrameCallback(this@RenderingThread)
                }
            }
        }

        companion object {
            /**
             * Log tag for every rendering-thread message.
             */
            const val TAG = "TextureView"
        }
    }

    /**
     * Represents a layer view state changed update within the [GeoView]
     */
    public data class GeoViewLayerViewStateChanged internal constructor(
        val layer: Layer,
        val layerViewState: LayerViewState
    )

    /**
     * Whether the first line of the text is ellipsized.
     */
    private val TextView.isShowingEllipsis: Boolean
        get() = layout.getEllipsisCount(0) > 0

    /**
     * Whether the attribution text is collapsed to a single line;
     * setting it switches the single line mode.
     */
    private var TextView.isAttributionBarCollapsed: Boolean
        get() = lineCount == 1
        set(value) {
            // Single-line mode with END ellipsize shows one truncated line. Turning it off lets
            // the text wrap to full height.
            isSingleLine = value
        }

    /**
     * Trigger the View status inside the core GeoView.
     *
     * @param isInteracting Whether the GeoView is being interacted with
     */
    internal fun updateInteracting(isInteracting: Boolean) {
        // The core view is told first, then the public flow updates, so collectors see a state the
        // core already has.
        coreGeoView.setIsInteracting(isInteracting)
        _isInteracting.value = isInteracting
    }

    /**
     * StateFlow that provides the GeoView's draw status.
     */
    public val drawStatus: StateFlow<DrawStatus>
        get() = _drawStatus.asStateFlow()

    private val _drawStatus = MutableStateFlow<DrawStatus>(DrawStatus.InProgress)

    private val onCoreDrawStatusChanged = CoreDrawStatusChangedCallbackListener {
        val drawStatus = coreGeoView.drawStatus
        _drawStatus.value = DrawStatus.Factory.convertToPublic(drawStatus)
    }

    /**
     * Add the given [Callout.CalloutView] to the GeoView's frame.
     */
    internal fun addCalloutView(calloutView: Callout.CalloutView) {
        // Inserted at child index 1, so it draws above the child at index 0 and below children
        // added after it. It fills the whole frame.
        addView(calloutView,CALLOUT_INDEX,
            ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT))
    }

    protected fun finalize() {
        try {
            // onDestroy reads graphicsOverlays and imageOverlays, and lifeCycleOwner is lateinit.
            // If the view was never created, these throw, and the catch only logs, because the
            // finalizer must not throw.
            onDestroy(lifeCycleOwner)
        } catch (e: Throwable) {
            System.err.println(("Error - throwable thrown in finalizer of GeoView." + e.message).trimIndent())
            e.printStackTrace()
        }

    }

    /**
     * Must be set first, since addEsriBannerView and the callout both use lifeCycleOwner.
     */
    override fun onCreate(owner: LifecycleOwner) {
        lifeCycleOwner = owner
        // add the banner view
        addEsriBannerView()
        // notify the callout that the lifecycle owner is set
        callout.onLifeCycleReady()
    }

    override fun onDestroy(owner: LifecycleOwner) {
        // Cancels coroutines in this view's own scope. Work launched in the lifecycle scope is not
        // affected here.
        scope.cancel()
        setOnTouchListener(null)
        // Clears the lists, which are shared with the core view when converted from it.
        graphicsOverlays.clear()
        imageOverlays.clear()
    }

    /**
     * Draw the GeoView.
     *
     * @param device the CoreDevice whose resources are to be used during this draw call
     */
    private fun draw(device: CoreDevice?) {
        coreGeoView.draw(device)
    }

    /**
     * Pulse notifies the GeoView that it is time to update.
     */
    private fun pulse() {
        coreGeoView.pulse()
    }

    /**
     * Resume is used before resuming the draw of the GeoView.
     *
     * @param device the CoreDevice whose resources are to be used during this draw call
     */
    private fun resume(device: CoreDevice?) {
        coreGeoView.resume(device)
    }

    /**
     * Pause drawing for this GeoView, saving the graphics hardware resources.
     *
     * @param device the CoreDevice whose resources are to be used during this draw call
     */
    private fun pause(device: CoreDevice?) {
        // SAVE keeps GPU resources for a later resume. Compare pauseRecycle, which is used at
        // teardown.
        coreGeoView.pause(device, CoreGraphicsHardwareResources.SAVE)
    }

    /**
     * Pause drawing for this GeoView, recycling the graphics hardware resources.
     *
     * @param device the CoreDevice whose resources are to be used during this draw call
     */
    private fun pauseRecycle(device: CoreDevice?) {
        // RECYCLE is used only in run()'s teardown, before the device is disposed.
        coreGeoView.pause(device, CoreGraphicsHardwareResources.RECYCLE)
    }

    private fun disposeCoreGeoView() {
        // compareAndSet makes the core view dispose at most once.
        if (hasDisposedResources.compareAndSet(false, true)) {
            coreGeoView.dispose()
        }
    }

    /**
     * Notifies the core GeoView that it has a valid size.
     */
    internal open fun hasValidSize() {
        coreGeoView.hasValidSize()
    }

    /**
     * Resize the core GeoView.
     *
     * @param width  of the view
     * @param height of the view
     */
    private fun resize(width: Int, height: Int) {
        coreGeoView.resize(width, height)
    }

    /**
     * Set the callback implementation of DrawRequested in coreGeoView.
     *
     * @param drawRequestedListener Implemented callback for DrawRequested
     */
    internal fun setDrawRequestCallback(drawRequestedListener: CoreDrawRequestedCallbackListener) {
        coreGeoView.setDrawRequestedCallback(drawRequestedListener)
    }

    /**
     * Zoom in the geoView. With animation
     *
     * @param focusPoint focus point of the zoom
     * @param zoomFactor     zoom factor
     */
    internal fun zoomInAnimated(focusPoint: DoubleXY, zoomFactor: Double) {
        // Focus point is in screen coordinates. The core view animates the zoom.
        coreGeoView.interactionZoomInAnimated(focusPoint.toDoubleArray(), zoomFactor)
    }

    /**
     * Zoom out the geoView. With animation
     *
     * @param focusPoint focus point of the zoom
     * @param zoomFactor     zoom factor
     */
    internal fun zoomOutAnimated(focusPoint: DoubleXY, zoomFactor: Double) {
        coreGeoView.interactionZoomOutAnimated(focusPoint.toDoubleArray(), zoomFactor)
    }

    /**
     * Forwards a touch tap to the geometry editor.
     */
    internal fun geometryEditorTap(screenCoordinate: DoubleXY): Boolean {
        // Returns the core view's boolean for this tap. Input is always reported as touch.
        return coreGeoView.geometryEditorInteractionTap(screenCoordinate.toDoubleArray(),
            CoreInteractionDeviceType.TOUCH)
    }

    /**
     * Forwards the start of a touch drag to the geometry editor.
     */
    internal fun geometryEditorDragStart(screenCoordinate: DoubleXY): Boolean {
        return coreGeoView.geometryEditorInteractionDragStart(screenCoordinate.toDoubleArray(),
            CoreInteractionDeviceType.TOUCH)
    }

    /**
     * Forwards a drag move to the geometry editor.
     */
    internal fun geometryEditorDragMove(screenCoordinate: DoubleXY) {
        coreGeoView.geometryEditorInteractionDragMove(screenCoordinate.toDoubleArray())
    }

    /**
     * Forwards the end of a drag to the geometry editor.
     */
    internal fun geometryEditorDragEnd(screenCoordinate: DoubleXY) {
        coreGeoView.geometryEditorInteractionDragEnd(screenCoordinate.toDoubleArray())
    }

    /**
     * Cancels the current geometry editor interaction.
     */
    internal fun geometryEditorCancel() {
        coreGeoView.geometryEditorInteractionCancel()
    }

    /**
     * Add and do the relevant set up for the banner view to this GeoView
     */
    private fun addEsriBannerView() {
        // setup the esri banner listeners
        val esriBannerView: View =
            LayoutInflater.from(context).inflate(R.layout.geoview_esribanner_layout, this, true)
        esriBannerView.findViewById<View>(R.id.geoview_esribanner_layout).run {
            // Reads the core flag, so the banner matches a visibility set earlier on the core
            // view.
            visibility = if (isAttributionBarVisible) View.VISIBLE else View.INVISIBLE
        }

        val esriBannerContainer = esriBannerView.findViewById<View>(R.id.geoview_esribanner_container)

        // set up the logo text view
        val logoText = esriBannerContainer.findViewById<TextView>(R.id.geoview_esribanner_logotext)
        // make html link work
        logoText.movementMethod = LinkMovementMethod.getInstance()
        // Combined with LinkMovementMethod above, links in the resource text are clickable.
        logoText.text = logoText.resources
            .getText(R.string.arcgisruntime_geoview_logo_string)

        // add listener to ScrollView, to emit the position of the objects.
        findViewById<View>(R.id.geoview_esribanner_scrollview).addOnLayoutChangeListener(attributionViewLayoutChangedCallbackListener)

        // set up the attribution text view
        val attributionTextView = esriBannerContainer
            .findViewById<TextView>(R.id.geoview_esribanner_attribution_text)
        // END places the ellipsis at the end of the one visible line while collapsed.
        attributionTextView.ellipsize = TextUtils.TruncateAt.END
        // default to collapsed
        attributionTextView.isAttributionBarCollapsed = true
        // add an on click listener to use as a collapse/expand button
        attributionTextView.setOnClickListener {
            // collapsed with hidden text, so expand
            if (attributionTextView.isAttributionBarCollapsed && attributionTextView.isShowingEllipsis) {
                attributionTextView.isAttributionBarCollapsed = false
            } else {
                collapseAttributionBar()
            }
        }
        // listen to attribution text changed events
        lifeCycleOwner.lifecycleScope.launch {
            // Collection runs while the owner is at least CREATED and stops when it is destroyed.
            lifeCycleOwner.repeatOnLifecycle(Lifecycle.State.CREATED) {
                attributionText.collect { attributionTextView.text = it }
            }
        }
        // collapse the attribution bar on navigation
        lifeCycleOwner.lifecycleScope.launch {
            lifeCycleOwner.repeatOnLifecycle(Lifecycle.State.CREATED) {
                // Any navigation start or stop collapses an expanded attribution bar.
                navigationChanged.collect { collapseAttributionBar() }
            }
        }
    }

    /**
     * Collapse the attribution bar after click or navigation
     */
    private fun collapseAttributionBar() {
        val attributionText = findViewById<TextView>(R.id.geoview_esribanner_attribution_text)
        // Only acts when the text is expanded, so it is safe to call repeatedly.
        if (!attributionText.isAttributionBarCollapsed) {
            // the text is expanded, so collapse
            attributionText.isAttributionBarCollapsed = true
        }

    }

    private companion object {
        private const val CALLOUT_INDEX = 1
    }
}
