package com.sytenix.location

import com.sytenix.geometry.Point
import com.sytenix.internal.collections.MutableDictionaryImpl
import com.sytenix.internal.collections.convertToPublic
import com.sytenix.internal.coreextensions.instant
import com.sytenix.internal.jni.CoreLocation
import com.sytenix.internal.jni.CoreLocationSourcePropertiesKeys
import java.time.Instant

/**
 * A Location body.
 *
 * @param coreLocation the [CoreLocation] that this Location is wrapping.
 */
public sealed class Location(internal val coreLocation: CoreLocation) {

    /**
     * Get the [LocationType] of this Location.
     */
    internal val objectType: LocationType
        get() = LocationType.Factory.convertToPublic(coreLocation.objectType)

    /**
     * The latitude, longitude, and, optionally, the altitude of the location.
     */
    private var _position: Point? = null
    /**
     * Converted from the core on first read and cached, so later reads return the same Point. The
     * !! makes a null core position throw NullPointerException here.
     */
    val position: Point
        get() = _position ?: Point.Factory.convertToPublic(coreLocation.position)!!.also { _position = it }

    /**
     * The horizontal velocity in meters per second.
     */
    public val speed: Double
        get() = coreLocation.velocity

    /**
     * The horizontal accuracy in meters.
     */
    public val horizontalAccuracy: Double
        get() = coreLocation.horizontalAccuracy

    /**
     * The vertical position accuracy in meters.
     */
    public val verticalAccuracy: Double
        get() = coreLocation.verticalAccuracy

    /**
     * The compass heading in degrees.
     */
    public val course: Double
        get() = coreLocation.course


    /**
     * The Last Known state of this location.
     */
    public val lastKnown: Boolean
        get() = coreLocation.lastKnown

    /**
     * The date and time this location was reported by the device.
     * Falls back to [Instant.MIN] when the core location has no timestamp.
     */
    protected lateinit var _timestamp: Instant
    /**
     * The lateinit backing field doubles as the cache flag. It is protected, so a subclass can
     * assign it and this getter then never reads the core.
     */
    public val timestamp: Instant
        get() {
            if (::_timestamp.isInitialized) {
                return _timestamp
            }
            // A missing core timestamp yields Instant.MIN, never null, so callers test for that
            // value to detect absence.
            _timestamp = coreLocation.timestamp?.instant ?: Instant.MIN
            return _timestamp
        }

    /**
     * A map of the properties associated with this location.
     *
     * They are specific to the source used to generate the location, such as GNSS, Wi-Fi, etc.
     * Use this property to access the raw location information from the source.
     *
     * Use [SourceProperties.Keys] to obtain values from this map.
     */
    private var _additionalSourceProperties: MutableDictionaryImpl<String, Any>? = null
    /**
     * Converted on first read and cached; later reads return the same map and do not query the
     * core again.
     */
    public val additionalSourceProperties: Map<String, Any>
        get() = _additionalSourceProperties ?: coreLocation.additionalSourceProperties.convertToPublic<String, Any>().also {
            _additionalSourceProperties = it
        }

    /**
     * Provides the location source property keys and values.
     */
    public object SourceProperties {
        /**
         * Key strings are fetched from the core when Keys is first accessed, so they are the
         * core's own key names rather than copies kept here.
         */
        object Keys {
            public val POSITION_SOURCE: String =
                CoreLocationSourcePropertiesKeys.getPositionSource()
            public val SATELLITE_COUNT: String =
                CoreLocationSourcePropertiesKeys.getSatelliteCount()
            public val FLOOR: String = CoreLocationSourcePropertiesKeys.getFloor()
            public val FLOOR_LEVEL_ID: String = CoreLocationSourcePropertiesKeys.getFloorLevelId()
            public val TRANSMITTER_COUNT: String =
                CoreLocationSourcePropertiesKeys.getTransmitterCount()
        }

        /**
         * Unlike Keys, these are fixed literals defined here rather than read from the core.
         */
        object Values {
            public val POSITION_SOURCE_GNSS: String = "GNSS"
            public val POSITION_SOURCE_WIFI: String = "WIFI"
            public val POSITION_SOURCE_CELL: String = "CELL"
            public val POSITION_SOURCE_BLUETOOTH: String = "BLE"
        }
    }

    /**
     * A factory to create an instance of [Location].
     */
    internal object Factory : LocationFactory()

    /**
     * Omitted arguments give lastKnown false, a timestamp taken at the moment of the call, and no
     * source properties.
     */
    public companion object {
        /**
         * Constructs a [Location] with the values provided.
         *
         * @param position [Point] that describes a position which is specific to the location.
         * @param course [Double] course in degrees.
         * @param horizontalAccuracy [Double] horizontal accuracy in meters.
         * @param speed [Double] velocity, horizontal speed in meters per second.
         * @param verticalAccuracy [Double] vertical position accuracy in meters.
         * @param lastKnown [Boolean] Last Known indicator.
         * @param timestamp [Instant] Date and time.
         * @param additionalSourceProperties [Map] of property key value pairs.
         */
        public fun create(
            position: Point,
            course: Double,
            horizontalAccuracy: Double,
            speed: Double,
            verticalAccuracy: Double,
            lastKnown: Boolean = false,
            timestamp: Instant = Instant.now(),
            additionalSourceProperties: Map<String, Any> = emptyMap()
        ): Location = LocationImpl(
            position,
            course,
            horizontalAccuracy,
            speed,
            verticalAccuracy,
            lastKnown,
            timestamp,
            additionalSourceProperties
        )
    }
}
