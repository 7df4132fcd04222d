package com.sytenix.mapping.view

import android.content.Context
import com.sytenix.ArcGISEnvironment
import com.sytenix.R
import com.sytenix.checkApplicationContext
import com.sytenix.geometry.Point
import com.sytenix.internal.jni.CoreAutoPanModeChangedCallbackListener
import com.sytenix.internal.jni.CoreLocationDisplay
import com.sytenix.internal.jni.CoreLocationDisplayLocationChangedCallbackListener
import com.sytenix.internal.jni.CoreLocationDisplayStatusChangedCallbackListener
import com.sytenix.internal.wrapping.WrapperCachingFactory
import com.sytenix.location.Location
import com.sytenix.location.LocationDataSource
import com.sytenix.location.LocationDisplayAutoPanMode
import com.sytenix.location.SystemLocationDataSource
import com.sytenix.mapping.symbology.Symbol
import kotlinx.coroutines.channels.BufferOverflow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.flow.asStateFlow

/**
 * The location display shows the device location on a map or scene, as provided by its
 * [dataSource].
 *
 * You can set a [dataSource] for the [LocationDisplay], change the [autoPanMode] with
 * [setAutoPanMode], or customize the symbology of the location display by setting the display
 * symbols. You can also subscribe to the [location] and to [statusChanged] to check if the value
 * of the status has changed.
 */
public class LocationDisplay internal constructor(
    internal val coreLocationDisplay: CoreLocationDisplay, addToCache: Boolean,
) {
    /**
     * Constructs location display.
     */
    public constructor() : this(
        checkApplicationContext(ArcGISEnvironment),
        CoreLocationDisplay()
    )

    /**
     * Constructs a [LocationDisplay] using the given [coreLocationDisplay].
     * Sets the [courseSymbol], [defaultSymbol], [headingSymbol] and [acquiringSymbol] to be loaded
     * from the resources and creates a [SystemLocationDataSource] with the given context
     * as the [dataSource].
     */
    public constructor(context: Context, coreLocationDisplay: CoreLocationDisplay) : this(
        coreLocationDisplay,
        true
    ) {
        // This body runs after the primary constructor's init block, so these setters push symbols
        // to the core with the callbacks already registered.
        courseSymbol = context.loadDrawableAsSymbol(
            R.drawable.com_sytenix_location_display_course_symbol
        )
        defaultSymbol = context.loadDrawableAsSymbol(
            R.drawable.com_sytenix_location_display_default_symbol
        )
        headingSymbol = context.loadDrawableAsSymbol(
            R.drawable.com_sytenix_location_display_compass_symbol
        )
        acquiringSymbol = context.loadDrawableAsSymbol(
            R.drawable.com_sytenix_location_display_acquiring_symbol
        )
        // Assigning through the setter stores the wrapper locally, so [dataSource] returns this
        // same instance rather than a conversion of the core object.
        dataSource = SystemLocationDataSource(context)
    }

    //region Properties
    //--------------------------
    /**
     * The symbol for accuracy.
     */
    public var accuracySymbol: Symbol
        get() = _accuracySymbol ?: Symbol.Factory.convertToPublic(coreLocationDisplay.accuracySymbol)!!.also {
            // The core symbol is wrapped once and cached. The `!!` throws if the core has no
            // symbol to return.
            _accuracySymbol = it
        }
        set(value) {
            // The wrapper is cached before being pushed to the core, so the getter returns the
            // exact instance that was set.
            _accuracySymbol = value
            coreLocationDisplay.accuracySymbol = value.coreSymbol
        }
    private var _accuracySymbol: Symbol? = null

    /**
     * Symbol indicating that the position is the initializing state.
     */
    public var acquiringSymbol: Symbol
        get() = _acquiringSymbol ?: Symbol.Factory.convertToPublic(coreLocationDisplay.acquiringSymbol)!!.also {
            _acquiringSymbol = it
        }
        set(value) {
            _acquiringSymbol = value
            coreLocationDisplay.acquiringSymbol = value.coreSymbol
        }
    private var _acquiringSymbol: Symbol? = null

    /**
     * Symbol used to indicate the location display is moving.
     */
    public var courseSymbol: Symbol
        get() = _courseSymbol ?: Symbol.Factory.convertToPublic(coreLocationDisplay.courseSymbol)!!.also {
            _courseSymbol = it
        }
        set(value) {
            _courseSymbol = value
            coreLocationDisplay.courseSymbol = value.coreSymbol
        }
    private var _courseSymbol: Symbol? = null

    /**
     * The [LocationDataSource] that provides the location data.
     */
    public var dataSource: LocationDataSource
        get() = _dataSource ?: LocationDataSource.Factory.convertToPublic(coreLocationDisplay.dataSource)!!.also {
            // Same lazy caching as the symbols: converted once from the core value, then reused.
            // The `!!` throws if the core has no data source.
            _dataSource = it
        }
        set(value) {
            _dataSource = value
            coreLocationDisplay.dataSource = value.coreLocationDataSource
        }
    private var _dataSource: LocationDataSource? = null

    /**
     * Symbol used when a symbol with position or course information was not specified.
     */
    public var defaultSymbol: Symbol
        get() = _defaultSymbol
            ?: Symbol.Factory.convertToPublic(coreLocationDisplay.defaultSymbol)!!.also { _defaultSymbol = it }
        set(value) {
            _defaultSymbol = value
            coreLocationDisplay.defaultSymbol = value.coreSymbol
        }
    private var _defaultSymbol: Symbol? = null

    /**
     * The current heading of the location display, represented by a [Double].
     */
    public val heading: Double
        get() = coreLocationDisplay.heading

    /**
     * Symbol used to show the current heading of the location display.
     */
    public var headingSymbol: Symbol
        get() = _headingSymbol
            ?: Symbol.Factory.convertToPublic(coreLocationDisplay.headingSymbol)!!.also { _headingSymbol = it }
        set(value) {
            _headingSymbol = value
            coreLocationDisplay.headingSymbol = value.coreSymbol
        }
    private var _headingSymbol: Symbol? = null

    /**
     * The scale used when the map first zooms to the location display position, represented by
     * a [Double].
     */
    public var initialZoomScale: Double
        get() = coreLocationDisplay.initialZoomScale
        set(value) {
            // This value is not cached in the wrapper, so every read goes to the core and reflects
            // changes made there.
            coreLocationDisplay.initialZoomScale = value
        }

    /**
     * The current map coordinates of the location display.
     */
    public val mapLocation: Point?
        get() = Point.Factory.convertToPublic(coreLocationDisplay.mapLocation)

    /**
     * The navigation point height factor, used to scale the height of the navigation point.
     */
    public var navigationPointHeightFactor: Float
        get() = coreLocationDisplay.navigationPointHeightFactor
        set(value) {
            coreLocationDisplay.navigationPointHeightFactor = value
        }

    /**
     * Device location position feed.
     */
    private val _location: MutableStateFlow<Location?> = MutableStateFlow(Location.Factory.convertToPublic(coreLocationDisplay.location))
    /**
     * The initial value is read from the core once, at construction. After that it changes only
     * through the location callback.
     */
    public val location: StateFlow<Location?> = _location.asStateFlow()

    /**
     * Forwards location changes of the core location display to [location].
     */
    private val locationChangedCallbackListener: CoreLocationDisplayLocationChangedCallbackListener

    /**
     * Opacity of the location display.
     */
    public var opacity: Float
        get() = coreLocationDisplay.opacity
        set(value) {
            coreLocationDisplay.opacity = value
        }

    /**
     * The [Symbol] used for the [LocationDisplay] ping animations.
     */
    public var pingAnimationSymbol: Symbol
        get() = _pingAnimationSymbol
            ?: Symbol.Factory.convertToPublic(coreLocationDisplay.pingAnimationSymbol)!!.also {
                _pingAnimationSymbol = it
            }
        set(value) {
            _pingAnimationSymbol = value
            coreLocationDisplay.pingAnimationSymbol = value.coreSymbol
        }
    private var _pingAnimationSymbol: Symbol? = null

    /**
     * When true, the accuracy symbol is visible.
     */
    public var showAccuracy: Boolean
        get() = coreLocationDisplay.showAccuracy
        set(value) {
            coreLocationDisplay.showAccuracy = value
        }

    /**
     * When true, the current location symbol is visible.
     */
    public var showLocation: Boolean
        get() = coreLocationDisplay.showLocation
        set(value) {
            coreLocationDisplay.showLocation = value
        }
    /**
     * When true, the ping animation symbol is displayed.
     */
    public var showPingAnimationSymbol: Boolean
        get() = coreLocationDisplay.showPingAnimationSymbol
        set(value) {
            coreLocationDisplay.showPingAnimationSymbol = value
        }


    /**
     * Whether to use the course symbol when moving.
     */
    public var useCourseSymbolOnMovement: Boolean
        get() = coreLocationDisplay.useCourseSymbolOnMovement
        set(value) {
            coreLocationDisplay.useCourseSymbolOnMovement = value
        }

    /**
     * A value that specifies how the location circle may expand beyond the default wandering
     * extent.
     */
    public var wanderExtentFactor: Float
        get() = coreLocationDisplay.wanderExtentFactor
        set(value) {
            coreLocationDisplay.wanderExtentFactor = value
        }

    /**
     * Status of the LocationDisplay.
     */
    private val _statusChanged: MutableSharedFlow<Boolean> = MutableSharedFlow(extraBufferCapacity = Int.MAX_VALUE, onBufferOverflow = BufferOverflow.DROP_OLDEST)
    /**
     * The flow has no replay, so a collector only sees status changes emitted after it subscribes.
     */
    public val statusChanged: SharedFlow<Boolean> = _statusChanged.asSharedFlow()

    /**
     * The listener is kept in a field so it stays referenced for as long as this wrapper exists.
     */
    private val statusChangedCallbackListener: CoreLocationDisplayStatusChangedCallbackListener

    /**
     * The auto pan mode of the LocationDisplay.
     */
    private val _autoPanMode: MutableStateFlow<LocationDisplayAutoPanMode> = MutableStateFlow(
        LocationDisplayAutoPanMode.Factory.convertToPublic(
            coreLocationDisplay.autoPanMode
        ))
    public val autoPanMode: StateFlow<LocationDisplayAutoPanMode> = _autoPanMode.asStateFlow()

    /**
     * Forwards auto pan mode changes of the core location display to [autoPanMode].
     */
    private val autoPanModeChangedCallbackListener: CoreAutoPanModeChangedCallbackListener

    //endregion

    init {
        autoPanModeChangedCallbackListener = CoreAutoPanModeChangedCallbackListener {
            // The `!!` throws if the core reports a null auto pan mode, unlike the location
            // callback, which accepts null.
            _autoPanMode.value = LocationDisplayAutoPanMode.Factory.convertToPublic(it!!)
        }

        locationChangedCallbackListener = CoreLocationDisplayLocationChangedCallbackListener {
            // A null location is forwarded as is, so collectors of [location] must handle null.
            _location.value = Location.Factory.convertToPublic(it)
        }

        // tryEmit never suspends the core's callback thread. With a capacity of Int.MAX_VALUE it
        // effectively never drops a value, and DROP_OLDEST keeps it from failing if the buffer
        // ever fills.
        statusChangedCallbackListener = CoreLocationDisplayStatusChangedCallbackListener { isEnabled ->
            _statusChanged.tryEmit(isEnabled)
        }

        // Caching maps coreLocationDisplay to this wrapper, keeping a 1:1 relation so later
        // conversions of the same core object return this instance instead of a new one.
        if (addToCache) {
            Factory.cache(coreLocationDisplay, this)
        }
        // The callbacks are registered last, after every flow declared above has been initialized.
        // Kotlin runs property initializers and init blocks in source order, so moving this init
        // block above those declarations would let a callback write into a null flow.
        coreLocationDisplay.setAutoPanModeChangedCallback(autoPanModeChangedCallbackListener)
        coreLocationDisplay.setLocationChangedCallback(locationChangedCallbackListener)
        coreLocationDisplay.setStatusChangedCallback(statusChangedCallbackListener)
    }

    //region Methods
    //--------------------------
    /**
     * Sets the [autoPanMode] for the Location Display.
     */
    public fun setAutoPanMode(autoPanMode: LocationDisplayAutoPanMode) {
        // [autoPanMode] is not updated here. It changes only when the core invokes the callback
        // registered in init.
        coreLocationDisplay.setAutoPanMode(autoPanMode.coreLocationDisplayAutoPanMode)
    }
    //endregion

    /**
     * Factory to construct LocationDisplay(s) and to maintain 1:1 relations
     * between the wrapper and the Core objects.
     */
    internal object Factory : WrapperCachingFactory<CoreLocationDisplay, LocationDisplay>(
        ::LocationDisplay
    )
}
