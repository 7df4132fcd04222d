package com.sytenix.tasks.networkanalysis

import com.sytenix.geometry.Point
import com.sytenix.internal.coreextensions.getInstant
import com.sytenix.internal.jni.CoreStop
import com.sytenix.internal.platformextensions.getCoreDateTime
import com.sytenix.internal.wrapping.WrappingFactory

import java.time.Instant

/**
 * A Stop represents a location the analysis visits on the network.
 */
public class Stop internal constructor(internal val coreStop: CoreStop) {

    /**
     * Creates a stop at the given point.
     */
    public constructor(point: Point) : this(CoreStop(point.corePoint))

    /**
     * A rule indicating how the Stop can be approached during arrival.
     */
    public val arrivalCurbApproach: CurbApproach
        get() = CurbApproach.Factory.convertToPublic(coreStop.arrivalCurbApproach)

    /**
     * Holds the first non-null arrival time read from the core. Null is not cached, so the core is
     * asked again until it reports a time.
     */
    private var _arrivalTime: Instant? = null

    /**
     * Returns the calculated arrival time if available, otherwise, null.
     */
    public val arrivalTime: Instant?
        get() {
            val value = _arrivalTime
            if (value != null) {
                return value
            }

            // Once cached, this value keeps being returned even if the core's arrival time changes
            // later, since nothing here clears the cache.
            val arrivalTime = coreStop.arrivalTime?.getInstant()
            _arrivalTime = arrivalTime
            return arrivalTime
        }

    /**
     * The time shift at the arrival.
     */
    public val arrivalTimeShift: Double
        get() = coreStop.arrivalTimeShift

    /**
     * A rule indicating how the stop will be approached by the vehicle.
     */
    public var curbApproach: CurbApproach
        get() = CurbApproach.Factory.convertToPublic(coreStop.curbApproach)
        set(value) {
            // Curb approach is converted on every read and write. Nothing is cached for it.
            coreStop.curbApproach = value.coreCurbApproach
        }

    /**
     * The traveling direction of the agent.
     */
    public var currentBearing: Double
        get() = coreStop.currentBearing
        set(value) { coreStop.currentBearing = value }

    /**
     * The tolerated difference between the current bearing and the direction of travel at the stop.
     */
    public var currentBearingTolerance: Double
        get() = coreStop.currentBearingTolerance
        set(value) { coreStop.currentBearingTolerance = value }

    /**
     * A rule indicating how the Stop can be exited out of during departure.
     */
    public val departureCurbApproach: CurbApproach
        get() = CurbApproach.Factory.convertToPublic(coreStop.departureCurbApproach)

    /**
     * Same caching rule as arrivalTime: only a non-null departure time is kept.
     */
    private var _departureTime: Instant? = null

    /**
     * The departure time if available, otherwise, null.
     */
    public val departureTime: Instant?
        get() {
            val value = _departureTime
            if (value != null) {
                return value
            }

            val departureTime = coreStop.departureTime?.getInstant()
            _departureTime = departureTime
            return departureTime
        }

    /**
     * The time shift at the departure.
     */
    public val departureTimeShift: Double
        get() = coreStop.departureTimeShift

    /**
     * The distance from the stop to its network location.
     */
    public val distanceToNetworkLocation: Double
        get() = coreStop.getDistanceToNetworkLocation()

    /**
     * Caches the public Point wrapper. The setter keeps it in step with the core geometry.
     */
    private var _geometry: Point? = null

    /**
     * The geometry of this Stop.
     */
    public var geometry: Point?
        get() {
            val geometry = _geometry
            if (geometry != null) {
                return geometry
            }
            // A null core geometry leaves the cache null, so the next read tries the core again.
            _geometry = Point.Factory.convertToPublic(coreStop.geometry)
            return _geometry
        }
        set(value) {
            // Both the cache and the core are updated, so reads after a set return the same object
            // that was passed in. Setting null clears both.
            _geometry = value
            coreStop.geometry = value?.corePoint
        }

    /**
     * Returns the status indicating whether the stop was successfully located on the network or not.
     */
    public val locationStatus : LocationStatus
        get() = LocationStatus.Factory.convertToPublic(coreStop.locationStatus)

    /**
     * The name of the stop.
     */
    public var name: String
        get() = coreStop.name
        set(value) { coreStop.name = value }

    /**
     * The navigation latency of the stop.
     */
    public var navigationLatency: Double
        get() = coreStop.navigationLatency
        set(value) { coreStop.navigationLatency = value }

    /**
     * The assumed speed of the agent when approaching or leaving a stop.
     */
    public var navigationSpeed: Double
        get() = coreStop.navigationSpeed
        set(value) { coreStop.navigationSpeed = value }

    private var _networkLocation: NetworkLocation? = null

    /**
     * The NetworkLocation associated with the Stop.
     */
    public var networkLocation : NetworkLocation?
        get() {
            val networkLocation = _networkLocation
            if (networkLocation != null) {
                return networkLocation
            }

            val coreNetworkLocation = coreStop.networkLocation

            // Only a non-null conversion stays cached. A stop with no network location is looked
            // up again on each read.
            _networkLocation = NetworkLocation.Factory.convertToPublic(coreNetworkLocation)
            return _networkLocation
        }
        set(value) {
            // Same rule as geometry: the passed object is cached and its core form is handed to
            // the core stop.
            _networkLocation = value
            coreStop.networkLocation = value?.coreNetworkLocation
        }

    /**
     * The name of the route the stop belongs to.
     */
    public var routeName: String
        get() = coreStop.routeName
        set(value) { coreStop.routeName =  value }

    /**
     * Returns the sequence number in which a stop was visited.
     */
    public val sequence: Int
        get() = coreStop.sequence

    /**
     * ID of a Stop.
     */
    public var stopId: Int
        get() = coreStop.stopId
        set(value){ coreStop.stopId = value }

    /**
     * The type of the stop.
     */
    public var stopType : StopType
        get() = StopType.Factory.convertToPublic(coreStop.stopType)
        set(value) { coreStop.stopType = value.coreStopType }

    /**
     * Caches the window end as an Instant. A null window is not cached and is read from the core
     * each time.
     */
    private var _timeWindowEnd: Instant? = null

    /**
     * The end of allowable time window during which the Stop can be serviced.
     */
    public var timeWindowEnd: Instant?
        get() {
            val timeWindowEnd = _timeWindowEnd
            if (timeWindowEnd != null) {
                return timeWindowEnd
            }
            _timeWindowEnd = coreStop.timeWindowEnd?.getInstant()
            return _timeWindowEnd
        }
        set(value) {
           // The caller's Instant is cached as given, while the core receives its converted
           // date-time form.
           _timeWindowEnd = value
            coreStop.timeWindowEnd = value?.getCoreDateTime()
        }

    /**
     * Same caching and setter rules as timeWindowEnd.
     */
    private var _timeWindowStart: Instant? = null

    /**
     * The start of allowable time window during which the Stop can be serviced.
     */
    public var timeWindowStart: Instant?
        get() {
            val timeWindowStart = _timeWindowStart
            if (timeWindowStart != null) {
                return timeWindowStart
            }
            _timeWindowStart = coreStop.timeWindowStart?.getInstant()
            return _timeWindowStart
        }
        set(value) {
            _timeWindowStart= value
            coreStop.timeWindowStart = value?.getCoreDateTime()
        }

    /**
     * The violation time of the stop.
     */
    public val violationTime: Double
        get() = coreStop.violationTime

    /**
     * The wait time of the stop.
     */
    public val waitTime: Double
        get() = coreStop.waitTime

    /**
     * Returns a clone of the Stop.
     */
    public fun clone(): Stop = Factory.convertToPublic(coreStop.clone())!!

    /**
     * Gets the added cost for a particular cost attribute on a stop.
     * @see setAddedCost
     */
    public fun getAddedCost(attributeName: String): Double = coreStop.getAddedCost(attributeName)


    /**
     * Gets the cumulative cost for a particular cost attribute on a stop.
     * @see setAddedCost
     */
    public fun getCumulativeCost(attributeName: String): Double = coreStop.getCumulativeCost(attributeName)

    /**
     * Specifies the added cost for a particular cost attribute on a stop.
     */
    public fun setAddedCost(attributeName: String, addedCost: Double):Unit = coreStop.setAddedCost(attributeName, addedCost)

    /**
     * Wraps an existing core stop. clone relies on it to return a new Stop around the core object
     * that the core clone returns.
     */
    internal object Factory : WrappingFactory<CoreStop, Stop>(::Stop)
}
