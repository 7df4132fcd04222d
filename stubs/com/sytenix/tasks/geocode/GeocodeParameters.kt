// Stand-in for the map SDK's geocode parameters (kept in their native object).
package com.sytenix.tasks.geocode

import com.sytenix.internal.jni.CoreGeocodeParameters
import com.sytenix.internal.wrapping.WrappingFactory

public class GeocodeParameters internal constructor(internal val coreGeocodeParameters: CoreGeocodeParameters) {
    public constructor() : this(CoreGeocodeParameters())

    public var maxResults: Int
        get() = coreGeocodeParameters.maxResults
        set(value) {
            coreGeocodeParameters.maxResults = value
        }

    internal companion object Factory : WrappingFactory<CoreGeocodeParameters, GeocodeParameters>(::GeocodeParameters)
}
