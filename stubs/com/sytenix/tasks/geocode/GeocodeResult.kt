// Stand-in for the map SDK's geocode result: the label and the location of a match.
package com.sytenix.tasks.geocode

import com.sytenix.geometry.Point
import com.sytenix.internal.jni.CoreGeocodeResult
import com.sytenix.internal.wrapping.WrappingFactory

public class GeocodeResult internal constructor(internal val coreGeocodeResult: CoreGeocodeResult) {
    public val label: String get() = coreGeocodeResult.label
    public val displayLocation: Point? get() = Point.Factory.convertToPublic(coreGeocodeResult.displayLocation)
    public val score: Double get() = coreGeocodeResult.score

    internal companion object Factory : WrappingFactory<CoreGeocodeResult, GeocodeResult>(::GeocodeResult)
}
