package com.sytenix.mapping.view

import android.content.Context
import android.graphics.BitmapFactory
import android.graphics.drawable.BitmapDrawable
import android.util.AttributeSet
import android.util.DisplayMetrics
import android.view.HapticFeedbackConstants
import android.view.TextureView
import android.view.View
import android.view.WindowManager
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import com.sytenix.R
import com.sytenix.geometry.Geometry
import com.sytenix.geometry.Point
import com.sytenix.geometry.Polygon
import com.sytenix.internal.CoreTaskWrapper
import com.sytenix.internal.jni.CoreDrawRequestedCallbackListener
import com.sytenix.internal.jni.CoreElement
import com.sytenix.internal.jni.CoreGeoView
import com.sytenix.internal.jni.CoreGeometryEditorChangedCallbackListener
import com.sytenix.internal.jni.CoreGeometryEditorPerformSnapHapticCallbackListener
import com.sytenix.internal.jni.CoreMapView
import com.sytenix.internal.jni.CorePulseThread
import com.sytenix.internal.jni.CoreScaleChangedCallbackListener
import com.sytenix.internal.jni.CoreRotationChangedCallbackListener
import com.sytenix.internal.jni.CoreSnapState
import com.sytenix.internal.kotlinextensions.dpToPixels
import com.sytenix.internal.kotlinextensions.pixelsToDp
import com.sytenix.internal.platformextensions.coreImage
import com.sytenix.mapping.ArcGISMap
import com.sytenix.mapping.Viewpoint
import com.sytenix.mapping.view.geometryeditor.GeometryEditor
import com.sytenix.mapping.view.internal.DefaultMapViewOnTouchListener
import java.util.concurrent.CancellationException
import java.util.concurrent.atomic.AtomicBoolean
import kotlin.math.roundToInt
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch

/**
 * A MapView displays a [map][com.sytenix.mapping.ArcGISMap]. You can use it to navigate and
 * interact with the map and display the device location using a [locationDisplay].
 */
public class MapView @JvmOverloads public constructor(
    context: Context, attrs: AttributeSet? = null
) : GeoView(context, attrs) {

  /**
   * The core map view backing this view, created in [createCoreView].
   */
  private lateinit var coreMapView: CoreMapView

  /**
   * A LocationDisplay which is responsible for displaying the device's current location on the
   * MapView.
   *
   * It is created from the core view on first access if it hasn't been set.
   */
  public var locationDisplay: LocationDisplay
    get() {
      // The first read wraps the core view's location display and caches it. The setter replaces
      // both the cache and the core's display.
      return _locationDisplay ?: run {
        // lazily create the location display if it hasn't been set yet
        val defaultLocationDisplay = coreMapView.locationDisplay
        LocationDisplay(
          context, defaultLocationDisplay
        ).also { _locationDisplay = it }
      }
    }
    set(value) {
      _locationDisplay = value
      coreMapView.locationDisplay = value.coreLocationDisplay
    }
  private var _locationDisplay: LocationDisplay? = null

  /**
   * The [ArcGISMap] displayed by this [MapView].
   */
  public var map: ArcGISMap?
    get() {
      // While the cache is null, each read converts the core view's current map again.
      return _map ?: run {
        // lazily create the map if it hasn't been set yet
        val coreMap = coreMapView.map
        val publicMap = ArcGISMap.Factory.convertToPublic(coreMap)
        _map = publicMap
        publicMap
      }
    }
    set(value) {
      _map = value
      // Both the cache and the core view are updated, so the getter does not re-read the core
      // after a set.
      coreMapView.map = value?.coreMap
    }
  private var _map: ArcGISMap? = null

  /**
   * The size of a density-independent pixel in map units.
   */
  public val unitsPerDip: Double
    get() = coreMapView.unitsPerDIP

  /**
   * The [BackgroundGrid] drawn behind the map.
   */
  public var backgroundGrid: BackgroundGrid
    get() {
      return _backgroundGrid ?: run {
        // lazily create the backgroundGrid if it hasn't been set yet
        val coreBackgroundGrid = coreMapView.backgroundGrid
        // The !! asserts that the core view always supplies a background grid.
        val publicBackgroundGrid = BackgroundGrid.Factory.convertToPublic(coreBackgroundGrid)!!
        _backgroundGrid = publicBackgroundGrid
        publicBackgroundGrid
      }
    }
    set(value) {
      _backgroundGrid = value
      coreMapView.backgroundGrid = value.coreBackgroundGrid
    }
  private var _backgroundGrid: BackgroundGrid? = null
  /**
   * A flow of the current map scale.
   */
  public val mapScale: StateFlow<Double>
    get() = _mapScale
  /**
   * The flow holds NaN only until init seeds it from the core scale.
   */
  private val _mapScale = MutableStateFlow(Double.NaN)
  /**
   * The core callback carries no value. The current scale is read back from the core view.
   */
  private val onCoreScaleChanged = CoreScaleChangedCallbackListener {
    _mapScale.value = coreMapView.scale
  }

  /**
   * A flow of the current map rotation in degrees, starting at zero.
   */
  public val mapRotation: StateFlow<Double>
    get() = _mapRotation
  private val _mapRotation = MutableStateFlow(0.0)
  private val onCoreRotationChanged = CoreRotationChangedCallbackListener {
    _mapRotation.value = coreMapView.rotation
  }

  /**
   * The area of the map currently visible in the view.
   */
  public val visibleArea: Polygon?
    get() = Polygon.Factory.convertToPublic(coreMapView.visibleArea)

  /**
   * The [WrapAroundMode] for the [MapView]. Indicates whether the map will wrap around or not.
   *
   * @see WrapAroundMode
   */
  public var wrapAroundMode: WrapAroundMode
    get() {
      return WrapAroundMode.Factory.convertToPublic(coreMapView.wrapAroundMode)
    }
    set(value) {
      coreMapView.wrapAroundMode = value.coreWrapAroundMode
    }

  /**
   * Enables or disables the magnifier.
   */
  internal fun setIsMagnifierEnabled(isMagnifierEnabled: Boolean) {
    coreMapView.setMagnifierEnabled(isMagnifierEnabled)
  }

  /**
   * Sets whether the magnifier is allowed to pan the map.
   */
  internal fun setAllowMagnifierToPan(allowMagnifierToPan: Boolean) {
    coreMapView.setAllowMagnifierToPanMap(allowMagnifierToPan)
  }

  /**
   * The default listener for the touch events that occur for the MapView.
   */
  private val defaultOnTouchListener = DefaultMapViewOnTouchListener(context, this)

  /**
   * The current [MapViewInteractionOptions] of the [MapView].
   */
  override var interactionOptions: MapViewInteractionOptions
      by defaultOnTouchListener::interactionOptions

  /**
   * This [MapView]'s [GeometryEditor].
   *
   * @see GeometryEditor
   */
  public var geometryEditor: GeometryEditor?
    get() {
      // The wrapper is rebuilt from the core editor while the cache is null. The change callback
      // also refreshes it.
      if (_geometryEditor == null) {
        _geometryEditor = GeometryEditor.Factory.convertToPublic(coreMapView.geometryEditor)
      }
      return _geometryEditor
    }
    set(value) {
      _geometryEditor = value

      coreMapView.geometryEditor = value?.coreGeometryEditor
    }
  private var _geometryEditor: GeometryEditor? = null

  /**
   * Converts a [Point] on the map to a screen coordinate.
   *
   * @see screenToLocation
   */
  public fun locationToScreen(mapPoint: Point): DoubleXY {
    val coreScreenCoordinate = coreMapView.locationToScreen(mapPoint.corePoint)
    // The core returns the screen coordinate as an array, with x at index 0 and y at index 1.
    return DoubleXY(coreScreenCoordinate[0], coreScreenCoordinate[1])
  }

  /**
   * Converts a screen coordinate to a [Point] on the map, or null if there is none.
   *
   * @see locationToScreen
   */
  public fun screenToLocation(screenCoordinate: DoubleXY): Point? {
    val corePoint =
      coreMapView.screenToLocation(screenCoordinate.toDoubleArray())

    // A null core point, where the screen position maps to no location, yields null.
    corePoint?.let { return Point(it) }
    return null
  }

  /**
   * Shows a screen magnifier in 'offset mode', using the provided screen coordinate.
   *
   * @param screenCoordinate the screen coordinate of the touch event
   * @returns a boolean if the magnifier was shown, or not.
   */
  internal fun showMagnifierWithOffsetAt(screenCoordinate: DoubleXY): Boolean {
    return coreMapView.showMagnifierWithOffsetAt(screenCoordinate.toDoubleArray())
  }

  /**
   * Hides the magnifier.
   */
  internal fun hideMagnifier() {
    coreMapView.hideMagnifier()
  }

  /** The collapsed height of the ScrollView which wraps the attribution bar, in DP. */
  internal var collapsedAttributionBarHeightDp = 0

  /** A [View] container for the ScrollView which wraps the attribution bar. */
  private var scrollViewContainerView: View? = null

  private val scrollViewContainer: View?
    get() {
      // Until the container is found, each read repeats findViewById. It stays null if the layout
      // lacks the view.
      if (scrollViewContainerView == null) {
        scrollViewContainerView =
          findViewById(R.id.geoview_esribanner_scrollview_container)
      }
      return scrollViewContainerView
    }

  /** The container [View] of the attribution bar. */
  private var attributionBarContainerView: View? = null

  /** Returns the attribution bar container view.*/
  private val attributionBarContainer: View?
    get() {
      if (attributionBarContainerView == null) {
        attributionBarContainerView =
          findViewById(R.id.geoview_esribanner_container)
      }
      return attributionBarContainerView
    }

  /**
   * The left view inset in DIP, or zero if no insets are set.
   */
  public val viewInsetLeft: Double get() = viewInsets?.left ?: 0.0

  /**
   * The right view inset in DIP, or zero if no insets are set.
   */
  public val viewInsetRight: Double get() = viewInsets?.right ?: 0.0

  /**
   * The top view inset in DIP, or zero if no insets are set.
   */
  public val viewInsetTop: Double get() = viewInsets?.top ?: 0.0

  /**
   * The size in DIP (device-independent pixels) of the margin at the bottom of the view.
   */
  public val viewInsetBottom: Double get() = insetBottomWithoutAttributionBar

  /**
   * Manual rendering is never enabled for this view. Drawing goes through its RenderingThread.
   */
  override fun checkManualRenderingEnabled(): Boolean = false

  /**
   *  @suppress
   */
  override fun onCreate(owner: LifecycleOwner) {
    super.onCreate(owner)
    // The touch listener is told the lifecycle is ready before the attribution bar inset
    // collection starts.
    defaultOnTouchListener.onLifecycleReady()
    initializeAttributionBarInset()
  }

  /**
   *  @suppress
   */
  override fun onResume(owner: LifecycleOwner) {
    // Rendering follows the lifecycle. It resumes on the texture view and pauses in onPause.
    renderer.resume(textureView)
  }

  /**
   *  @suppress
   */
  override fun onPause(owner: LifecycleOwner) {
    renderer.pause()
  }

  /**
   *  @suppress
   */
  override fun onDestroy(owner: LifecycleOwner) {
    // Teardown runs at most once: only the first call flips the flag, so repeated or concurrent
    // destroy callbacks never dispose the renderer twice.
    if (isDisposed.compareAndSet(false, true)) {
      super.onDestroy(owner)
      // The map is released before the renderer is disposed.
      map = null
      renderer.dispose()
    }
  }

  /**
   * A tracker on whether the GeoView has been disposed.
   */
  private val isDisposed = AtomicBoolean(false)

  /**
   * Delegates to the default touch listener.
   */
  override val onDown: SharedFlow<DownEvent> by defaultOnTouchListener::onDown

  /**
   * Delegates to the default touch listener.
   */
  override val onUp: SharedFlow<UpEvent> by defaultOnTouchListener::onUp

  /**
   * Delegates to the default touch listener.
   */
  override val onSingleTapConfirmed: SharedFlow<SingleTapConfirmedEvent> by
  defaultOnTouchListener::onSingleTapConfirmed

  /**
   * Delegates to the default touch listener.
   */
  override val onDoubleTap: SharedFlow<DoubleTapEvent> by
  defaultOnTouchListener::onDoubleTap

  /**
   * Delegates to the default touch listener.
   */
  override val onLongPress: SharedFlow<LongPressEvent> by
  defaultOnTouchListener::onLongPress

  /**
   * Delegates to the default touch listener.
   */
  override val onTwoPointerTap: SharedFlow<TwoPointerTapEvent> by
  defaultOnTouchListener::onTwoPointerTap

  /**
   * Delegates to the default touch listener.
   */
  override val onPan: SharedFlow<PanChangeEvent> by
  defaultOnTouchListener::onPan

  /**
   * Delegates to the default touch listener.
   */
  override val onRotate: SharedFlow<RotationChangeEvent> by
  defaultOnTouchListener::onRotate

  /**
   * Delegates to the default touch listener.
   */
  override val onScale: SharedFlow<ScaleChangeEvent> by
  defaultOnTouchListener::onScale

  /**
   * Delegates to the default touch listener.
   */
  override val onInteractiveZooming: SharedFlow<InteractiveZoomingChangeEvent> by
  defaultOnTouchListener::onInteractiveZooming

  /**
   *  @suppress
   */
  override var isAttributionBarVisible: Boolean
    get() = super.isAttributionBarVisible
    set(value) {
      super.isAttributionBarVisible = value
      // The bottom inset depends on bar visibility, so the insets are recomputed on every change.
      setViewInsets()
    }

  /**
   *  @suppress
   */
  override fun hasValidSize() {
    super.hasValidSize()
    // The insets are recomputed once the view has a valid size, because their validity depends on
    // the last resize.
    setViewInsets()
  }

  /**
   *  @suppress
   */
  override fun createCoreView(context: Context): CoreGeoView {
    // get the DisplayMetrics associated with the associated activity window
    val windowManager = context.getSystemService(Context.WINDOW_SERVICE) as WindowManager
    val windowInfo = DisplayMetrics()
    windowManager.defaultDisplay.getMetrics(windowInfo)
    // get the MapView instance from jni
    return CoreMapView(0, 0, windowInfo.density, CorePulseThread.USERDEFINED).also {
      // Assigned as a side effect, so coreMapView is usable once this returns. Every core-backed
      // member depends on it.
      coreMapView = it
    }
  }

  /**
   *  @suppress
   */
  override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
    // apply specified measurements to children
    val count = childCount
    for (i in 0 until count) {
      val child = getChildAt(i)
      // GONE children are neither measured nor laid out.
      if (child.visibility != GONE) {
        measureChild(child, widthMeasureSpec, heightMeasureSpec)
      }
    }

    // The view's own desired size is only its padding. With a wrap_content spec it shrinks to the
    // padding, for example 8 + 8 = 16 px wide. With an exact spec it takes the spec size.
    val paddingHorizontal = paddingLeft + paddingRight
    val paddingVertical = paddingTop + paddingBottom

    setMeasuredDimension(
      resolveSize(paddingHorizontal, widthMeasureSpec),
      resolveSize(paddingVertical, heightMeasureSpec))
  }

  /**
   *  @suppress
   */
  override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
    val childCount = super.getChildCount()
    for (index in 0 until childCount) {
      val child = getChildAt(index)
      if (child.visibility != GONE) {
        // Every visible child is placed at the top-left padding corner with its measured size, so
        // children overlap one another.
        val childLeft = paddingLeft
        val childTop = paddingTop
        val childRight: Int = child.measuredWidth + childLeft
        val childBottom: Int = child.measuredHeight + childTop
        child.layout(childLeft, childTop, childRight, childBottom)
      }
    }
  }

  /**
   * The cached value of the bottom view insets [viewInsetBottom] without the
   * attribution bar height.
   */
  private var insetBottomWithoutAttributionBar = 0.0

  /**
   * Sets the view insets, in DIP, which indicate the visible portion of the MapView. The
   * collapsed attribution bar height is added to the bottom inset while the attribution bar
   * is visible.
   */
  public fun setViewInsets(
    left: Double = viewInsetLeft,
    right: Double = viewInsetRight,
    top: Double = viewInsetTop,
    bottom: Double = insetBottomWithoutAttributionBar
  ) {
    // The raw bottom is cached before the bar height is added. Because it is the default for the
    // next call, the bar height is never counted twice. Example: bottom 10 with a visible 24 dp
    // bar gives a core bottom inset of 34, while viewInsetBottom still returns 10.
    insetBottomWithoutAttributionBar = bottom
    val attributionBarHeight = if (isAttributionBarVisible) {
      collapsedAttributionBarHeightDp
    } else {
      0
    }

    // Left, right and top are passed through unchanged. Only the bottom grows by the bar height.
    viewInsets = Insets(left, right, top, bottom + attributionBarHeight)
    // The bar is padded by the raw bottom, so it sits above the caller's margin, not above its own
    // height.
    repositionAttributionBar(left, right, bottom)
  }

  /**
   * The view insets indicate the visible portion of the MapView.
   */
  private var viewInsets: Insets?
    get() {
      // On first read the insets are filled from the core view. The setter keeps the cache and the
      // core in step.
      return _viewInsets ?: run {
        // lazily create the view insets if they aren't yet set
        val coreViewInsets = coreMapView.viewInsets
        val publicViewInsets = Insets.Factory.convertToPublic(coreViewInsets)
        _viewInsets = publicViewInsets
        publicViewInsets
      }
    }
    set(value) {
      _viewInsets = value
      // A null value is passed through to the core as null.
      coreMapView.viewInsets = value?.coreInsets
    }
  private var _viewInsets: Insets? = null

  /**
   * Sets the attribution bar insets while the lifecycle is at least created.
   */
  private fun initializeAttributionBarInset() {
    lifeCycleOwner.lifecycleScope.launch {
      // The block reruns each time the owner reaches CREATED. It measures the bar and then
      // reapplies the insets with it.
      lifeCycleOwner.repeatOnLifecycle(Lifecycle.State.CREATED) {
        collapsedAttributionBarHeightDp = heightOfAttributionBar
        setViewInsets()
      }
    }
  }

  /**
   * The height of the attribution bar in DP, or zero if it is not shown.
   */
  private val heightOfAttributionBar: Int
    get() {
      val container = attributionBarContainer
      // This is 0 while the bar is hidden or its container is not found, so no bottom space is
      // reserved.
      return if (container != null && isAttributionBarVisible) {
        // Converted from pixels to whole dp. For example, a 72 px container at density 3.0 gives
        // 24 dp.
        pixelsToDp(container.height, context.resources.displayMetrics.density).roundToInt()
      } else {
        0
      }
    }

  /**
   * Pads the attribution bar container by the given insets, in DP, when the insets are valid.
   */
  private fun repositionAttributionBar(left: Double, right: Double, bottom: Double) {
    val container = scrollViewContainer
    // Padding is applied only when the core reports the insets as valid after the last resize.
    // Otherwise the bar keeps its previous padding.
    if (container != null && isViewInsetsValid()) {
      val displayMetrics = context.resources.displayMetrics
      // Posted so the padding change runs on the UI thread after the current pass. Top padding is
      // always 0.
      container.post {
        container.setPadding(
          dpToPixels(left, displayMetrics),
          0,
          dpToPixels(right, displayMetrics),
          dpToPixels(bottom, displayMetrics)
        )
      }
    }
  }

  /**
   * Indicates whether the view insets associated with this view are valid after the last resize.
   */
  public fun isViewInsetsValid(): Boolean {
    // The core view decides validity after a resize. repositionAttributionBar skips its padding
    // while this is false.
    return coreMapView.areInsetsValidAfterResize()
  }

  /**
   * Sets the viewpoint with an animation of the given duration and curve.
   *
   * @param viewpoint the new viewpoint
   * @param durationSeconds the duration of the animation
   * @param curve the animation curve
   * @return a functional result instance
   */
  public suspend fun setViewpointAnimated(viewpoint: Viewpoint,
                                          durationSeconds: Float,
                                          curve: AnimationCurve): Result<Boolean> {
    // CancellationException is rethrown so coroutine cancellation propagates instead of being
    // reported as a Result.failure. Any other Throwable, including a failed !! on a null task,
    // becomes a failure result.
    return try {
      val coreWrapperTask = CoreTaskWrapper.Factory.convertToPublic(
        coreMapView.setViewpointWithDurationAndCurveAsync(
          viewpoint.coreViewpoint,
          durationSeconds,
          curve.coreAnimationCurve
        )
      )!!
      // The Boolean result is read from the core element that the task completes with.
      val result = coreWrapperTask.await { element: CoreElement -> element.valueAsBool }
      Result.success(result)
    } catch (cancelException: CancellationException){
      // Rethrown, not wrapped, so the caller's coroutine still cancels.
      throw cancelException
    } catch (exception: Throwable){
      Result.failure(exception)
    }
  }

  /**
   * Centers the map view on the given point.
   *
   * @param center the new center of the map view
   * @return a functional result instance
   */
  public suspend fun setViewpointCenter(center: Point): Result<Boolean> {
    return try {
      val coreWrapperTask =
        CoreTaskWrapper.Factory.convertToPublic(coreMapView.setViewpointCenterAsync(center.corePoint))!!
      val result = coreWrapperTask.await { element: CoreElement -> element.valueAsBool }
      Result.success(result)
    } catch (cancelException: CancellationException){
      throw cancelException
    } catch (exception: Throwable){
      Result.failure(exception)
    }
  }

  /**
   * Centers the map view on the given point at the given scale.
   *
   * @param center the new center of the map view
   * @param scale the new scale
   * @return a functional result instance
   */
  public suspend fun setViewpointCenter(center: Point, scale: Double): Result<Boolean> {
    return try {
      val coreWrapperTask = CoreTaskWrapper.Factory.convertToPublic(
        coreMapView.setViewpointCenterWithScaleAsync(center.corePoint, scale)
      )!!
      val result = coreWrapperTask.await { element: CoreElement -> element.valueAsBool }
      Result.success(result)
    } catch (cancelException: CancellationException){
      throw cancelException
    } catch (exception: Throwable){
      Result.failure(exception)
    }
  }

  /**
   * Sets the viewpoint to the extent of the given geometry.
   *
   * @param boundingGeometry the new viewpoint area
   * @return a functional result instance
   */
  public suspend fun setViewpointGeometry(boundingGeometry: Geometry): Result<Boolean> {
    return try {
      val coreWrapperTask = CoreTaskWrapper.Factory.convertToPublic(
        coreMapView.setViewpointGeometryAsync(boundingGeometry.coreGeometry)
      )!!
      val result = coreWrapperTask.await { element: CoreElement -> element.valueAsBool }
      Result.success(result)
    } catch (cancelException: CancellationException){
      throw cancelException
    } catch (exception: Throwable){
      Result.failure(exception)
    }
  }

  /**
   * Sets the viewpoint to the extent of the given geometry with padding.
   *
   * @param boundingGeometry the new viewpoint area
   * @param paddingInDips the padding in density-independent pixels (dps)
   * @return a functional result instance
   */
  public suspend fun setViewpointGeometry(boundingGeometry: Geometry,
                                          paddingInDips: Double): Result<Boolean> {

    return try {
      val coreWrapperTask = CoreTaskWrapper.Factory.convertToPublic(
        coreMapView.setViewpointGeometryWithPaddingAsync(boundingGeometry.coreGeometry, paddingInDips)
      )!!
      val result = coreWrapperTask.await { element: CoreElement -> element.valueAsBool }
      Result.success(result)
    } catch (cancelException: CancellationException){
      throw cancelException
    } catch (exception: Throwable){
      Result.failure(exception)
    }
  }

  /**
   * Sets the view to a specific rotation angle in degrees.
   */
  public suspend fun setViewpointRotation(angleDegrees: Double): Result<Boolean> {
    return try {
      val coreWrapperTask =
        CoreTaskWrapper.Factory.convertToPublic(coreMapView.setViewpointRotationAsync(angleDegrees))!!
      val result = coreWrapperTask.await { element: CoreElement -> element.valueAsBool }
      Result.success(result)
    } catch (cancelException: CancellationException){
      throw cancelException
    } catch (exception: Throwable){
      Result.failure(exception)
    }
  }

  /**
   * Sets the map scale.
   *
   * @param scale the new scale
   */
  public suspend fun setViewpointScale(scale: Double): Result<Boolean> {
    return try {
      val coreWrapperTask =
        CoreTaskWrapper.Factory.convertToPublic(coreMapView.setViewpointScaleAsync(scale))!!
      val result = coreWrapperTask.await { element: CoreElement -> element.valueAsBool }
      Result.success(result)
    } catch (cancelException: CancellationException){
      throw cancelException
    } catch (exception: Throwable){
      Result.failure(exception)
    }
  }

  /**
   * Drags the map by the given [normalizedOffset].
   */
  internal fun drag(normalizedOffset: DoubleXY) = coreMapView.interactionDrag(
    normalizedOffset.x, normalizedOffset.y
  )

  /**
   * Zoom to the given [targetScale], using its [focusPoint] as the origin of the zoom action, in
   * local MapView coordinates.
   */
  internal fun zoomToScale(targetScale: Double, focusPoint: DoubleXY) = coreMapView.interactionZoomToScale(
    targetScale, focusPoint.toDoubleArray()
  )

  /**
   * Rotate with the given [deltaAngleDegrees] around the provided [focusPoint] in local MapView
   * coordinates.
   */
  internal fun rotate(deltaAngleDegrees: Double, focusPoint: DoubleXY) = coreMapView.interactionRotate(
    deltaAngleDegrees, focusPoint.toDoubleArray()
  )

  /**
   * Whether interactions should use the location display anchor.
   */
  internal fun useLocationDisplayAnchor(): Boolean = coreMapView.interactionUseLocationDisplayAnchor()

  /**
   * [velocityVector] is the velocity of the fling in the X, Y directions.
   */
  internal fun fling(velocityVector: DoubleXY) = coreMapView.interactionFlingAnimated(
    velocityVector.x, velocityVector.y
  )

  /**
   * Concrete [CoreGeometryEditorChangedCallbackListener] delegate for
   * changes to the [geometryEditor] instance.
   */
  private val onCoreGeometryEditorChanged = CoreGeometryEditorChangedCallbackListener {
    // refresh _geometryEditor from the core view
    _geometryEditor = GeometryEditor.Factory.convertToPublic(coreMapView.geometryEditor)
  }

  /**
   * Concrete [CoreGeometryEditorPerformSnapHapticCallbackListener] delegate for
   * snap state transitions that require the MapView to provide haptic feedback.
   */
  private val onCoreGeometryEditorPerformSnapHaptic = CoreGeometryEditorPerformSnapHapticCallbackListener { state ->
    when (state) {
      // Only snapping to a feature or a geometry guide gives feedback. Leaving a snap is silent.
      CoreSnapState.UNSNAPPED -> {
        // do nothing
      }

      CoreSnapState.SNAPPEDTOFEATURE,
      CoreSnapState.SNAPPEDTOGEOMETRYGUIDE -> {
        // Posted to the view's handler so the View call runs on the UI thread, not on the thread
        // that raised the callback.
        handler.post { performHapticFeedback(HapticFeedbackConstants.CONTEXT_CLICK) }
      }
    }
  }

  /**
   * Order matters here. The core view must exist before anything reads coreMapView, and the
   * renderer must be ready before it becomes the texture listener, or surface callbacks could
   * reach a thread that has not started.
   */
  init {
    // In a layout editor preview no core view, renderer or listeners are created.
    if (!isInEditMode) {
      // create a new and empty MapView instance
      coreGeoView = createCoreView(context)
      onCoreViewCreated()
      // initialize a new TextureView, renderer thread, and set up the listeners required by the renderer
      textureView = TextureView(context)
      renderer = RenderingThread(this)
      renderer.start()
      // Blocks until the rendering thread is ready to receive surface callbacks.
      renderer.waitUntilReady()
      textureView.surfaceTextureListener = renderer
      addView(textureView)
      drawRequestedListener = CoreDrawRequestedCallbackListener {
        renderer.draw()
      }
      // The same listener is kept as the draw callback, so core draw requests go to the renderer.
      setDrawRequestCallback(drawRequestedListener)
      // set up the default onTouchListener
      setOnTouchListener(defaultOnTouchListener)

      // initialize magnifier drawables
      initMagnifierImages()

      // set up delegates, callbacks, and initialize values
      _mapScale.value = coreMapView.scale
      // Both flows are seeded from the core view before the change callbacks are registered, so
      // they start from the current values instead of NaN and 0.
      _mapRotation.value = coreMapView.rotation
      coreMapView.setScaleChangedCallback(onCoreScaleChanged)
      coreMapView.setRotationChangedCallback(onCoreRotationChanged)
      coreMapView.setGeometryEditorChangedCallback(onCoreGeometryEditorChanged)
      coreMapView.setGeometryEditorPerformSnapHapticCallback(onCoreGeometryEditorPerformSnapHaptic)
    }
  }

  /**
   * Initializes the magnifier mask and border image drawables using the corresponding resources.
   */
  private fun initMagnifierImages() {
    // create two BitmapDrawables using the magnifier resources
    val magnifierMaskDrawable = BitmapDrawable(
      resources, BitmapFactory.decodeResource(
        resources, R.drawable.arcgisruntime_mapview_magnifier_mask
      )
    )

    // Mask and border are decoded from resources once, at init, and handed to the core view as
    // images.
    val magnifierBorderDrawable = BitmapDrawable(
      resources, BitmapFactory.decodeResource(
        resources, R.drawable.arcgisruntime_mapview_magnifier
      )
    )

    // get CoreImage from the BitmapDrawables, and pass them to the MapView
    coreMapView.setMagnifierImages(
      magnifierMaskDrawable.coreImage,
      magnifierBorderDrawable.coreImage
    )
  }
}
