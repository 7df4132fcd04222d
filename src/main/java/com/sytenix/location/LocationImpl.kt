/*
 * Wraps a core location record as a Location, either by adopting an existing CoreLocation or by
 * building one from a position, accuracies, velocity, course, a last-known flag, a timestamp and
 * extra source properties. The second constructor converts each value to its core form and then
 * delegates to the first.
 */
package com.sytenix.location

import com.sytenix.geometry.Point
import com.sytenix.internal.jni.CoreElementType
import com.sytenix.internal.jni.CoreLocation
import com.sytenix.internal.platformextensions.createCoreDictionary
import com.sytenix.internal.platformextensions.getCoreDateTime
import java.time.Instant

internal class LocationImpl : Location {
    internal constructor(coreLocation: CoreLocation) : super(coreLocation)

    /**
     * The timestamp becomes a core date-time, and the properties map becomes a core dictionary
     * with string keys and variant values.
     */
    internal constructor(
        position: Point,
        horizontalAccuracy: Double,
        verticalAccuracy: Double,
        velocity: Double,
        course: Double,
        isLastKnown: Boolean,
        timestamp: Instant,
        additionalSourceProperties: Map<String, Any>
    ) : this(
        CoreLocation(
            timestamp.getCoreDateTime(),
            position.corePoint,
            horizontalAccuracy,
            verticalAccuracy,
            velocity,
            course,
            isLastKnown,
            additionalSourceProperties.createCoreDictionary(
                CoreElementType.STRING,
                CoreElementType.VARIANT
            )
        )
    ) {
        // The given Instant is stored in _timestamp, which happens only after the delegated
        // constructor has run.
        _timestamp = timestamp
    }
}
