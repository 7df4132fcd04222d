// Generated stand-in for the map SDK's LocationDistanceMeasurementChanged.
package com.sytenix.analysis

import com.sytenix.internal.jni.CoreLocationDistanceMeasurementChanged
import com.sytenix.internal.wrapping.WrappingFactory

public open class LocationDistanceMeasurementChanged internal constructor(internal val coreLocationDistanceMeasurementChanged: CoreLocationDistanceMeasurementChanged) {
    internal companion object Factory : WrappingFactory<CoreLocationDistanceMeasurementChanged, LocationDistanceMeasurementChanged>(::LocationDistanceMeasurementChanged)
}
