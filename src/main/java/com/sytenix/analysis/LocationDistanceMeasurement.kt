package com.sytenix.analysis

import com.sytenix.UnitSystem
import com.sytenix.geometry.Distance
import com.sytenix.geometry.Point
import com.sytenix.internal.jni.CoreLocationDistanceMeasurement
import com.sytenix.internal.jni.CoreMeasurementChangedCallbackListener
import com.sytenix.internal.jni.CorePoint
import com.sytenix.internal.wrapping.WrapperCachingFactory
import kotlinx.coroutines.channels.BufferOverflow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.asSharedFlow

/**
 * Analysis object used to measure distances between two locations.
 */
public class LocationDistanceMeasurement internal constructor(
    internal val coreLocationDistanceMeasurement: CoreLocationDistanceMeasurement,
    addToCache: Boolean,
) : Analysis(coreLocationDistanceMeasurement) {

    /**
     * The direct measure from the start location to the end location.
     */
    public val directDistance: Distance?
        get() {
            // Converted once and reused on later reads until the measurement changes. A null
            // result is not stored, so the core is asked again next time.
            if (_directDistance == null) {
                _directDistance = Distance.Factory.convertToPublic(coreLocationDistanceMeasurement.directDistance)
            }
            return _directDistance
        }

    /**
     * Null means not yet read since the last change, or the core had no value.
     */
    private var _directDistance: Distance? = null

    /**
     * The spatial reference-agnostic location which designates the end of the measurement.
     *
     * @throws NullPointerException if the end location has not been set
     */
    public var endLocation: Point
        get() = if (::_endLocation.isInitialized) {
            // Returns the exact instance given to the constructor or setter, or the one wrapped
            // earlier.
            _endLocation
        } else {
            // Otherwise the core's location is wrapped and stored. A missing location throws
            // NullPointerException from the cast or !!.
            Point.Factory.convertToPublic(
                coreLocationDistanceMeasurement.endLocation as CorePoint
            )!!.also { _endLocation = it }
        }
        set(value) {
            // The wrapper is stored before the core is updated, so later reads return this same
            // instance.
            _endLocation = value
            coreLocationDistanceMeasurement.endLocation = value.corePoint
            clearDistances()
        }

    /**
     * The horizontal measure from the start location to the end location.
     */
    public val horizontalDistance: Distance?
        get() {
            // Same read-once caching as directDistance.
            if (_horizontalDistance == null) {
                _horizontalDistance =
                    Distance.Factory.convertToPublic(coreLocationDistanceMeasurement.horizontalDistance)
            }
            return _horizontalDistance
        }

    private var _horizontalDistance: Distance? = null

    /**
     * The spatial reference-agnostic Location which designates the start of the measurement.
     *
     * @throws NullPointerException if the start location has not been set
     */
    public var startLocation: Point
        get() = if (::_startLocation.isInitialized) {
            _startLocation
        } else {
            Point.Factory.convertToPublic(
                coreLocationDistanceMeasurement.startLocation as CorePoint
            )!!.also { _startLocation = it }
        }
        set(value) {
            _startLocation = value
            coreLocationDistanceMeasurement.startLocation = value.corePoint
            clearDistances()
        }

    /**
     * The unit system used for measurement.
     */
    public var unitSystem: UnitSystem
        get() = UnitSystem.Factory.convertToPublic(coreLocationDistanceMeasurement.unitSystem)
        set(value) {
            // Not cached. Each read converts the core's current value.
            coreLocationDistanceMeasurement.unitSystem = value.coreUnitSystem
            clearDistances()
        }

    /**
     * The vertical measure from the start location to the end location.
     */
    public val verticalDistance: Distance?
        get() {
            // Same read-once caching as directDistance.
            if (_verticalDistance == null) {
                _verticalDistance = Distance.Factory.convertToPublic(coreLocationDistanceMeasurement.verticalDistance)
            }
            return _verticalDistance
        }

    private var _verticalDistance: Distance? = null

    private fun clearDistances() {
        _directDistance = null
        _horizontalDistance = null
        _verticalDistance = null
    }

    /**
     * Uninitialized when wrapping an existing core object. The getter fills it on first read.
     */
    private lateinit var _endLocation: Point

    private lateinit var _startLocation: Point

    /**
     * No replay and an unbounded buffer, so tryEmit never fails. Events emitted with no collector
     * are lost.
     */
    private val _measurementChanged: MutableSharedFlow<LocationDistanceMeasurementChanged> =
        MutableSharedFlow(0, Int.MAX_VALUE, BufferOverflow.DROP_OLDEST)

    /**
     * Emits the updated distances whenever the measurement changes.
     */
    public val measurementChanged: SharedFlow<LocationDistanceMeasurementChanged> = _measurementChanged.asSharedFlow()

    /**
     * A listener that gets triggered when the location distance measurement changes.
     */
    private val measurementChangedCallbackListener = CoreMeasurementChangedCallbackListener { vertical, horizontal, direct ->
        clearDistances()
        _measurementChanged.tryEmit(
            LocationDistanceMeasurementChanged(
                Distance.Factory.convertToPublic(vertical)!!,
                Distance.Factory.convertToPublic(horizontal)!!,
                Distance.Factory.convertToPublic(direct)!!
            )
        )
    }

    /**
     * Caching under the core object lets the Factory return this instance instead of creating
     * another wrapper.
     */
    init {
        if (addToCache) {
            Factory.cache(coreLocationDistanceMeasurement, this)
        }
        // This init runs after all property initializers above, so the flow and listener exist
        // before any callback.
        coreLocationDistanceMeasurement.setMeasurementChangedCallback(measurementChangedCallbackListener)
    }

    /**
     * Constructs a LocationDistanceMeasurement instance using the given locations.
     *
     * @param startLocation the start point
     * @param endLocation the end point
     */
    public constructor(startLocation: Point, endLocation: Point) : this(
        coreLocationDistanceMeasurement = CoreLocationDistanceMeasurement(
            startLocation.corePoint,
            endLocation.corePoint
        ),
        addToCache = true
    ) {
        // Runs after the init blocks. Storing the given points means the getters return them
        // without converting from the core.
        _startLocation = startLocation
        _endLocation = endLocation
    }

    /**
     * The factory that wraps core location distance measurements in [LocationDistanceMeasurement] instances.
     */
    public object Factory :
        WrapperCachingFactory<CoreLocationDistanceMeasurement, LocationDistanceMeasurement>(
            ::LocationDistanceMeasurement
        )
}
