// Generated stand-in for the map SDK's GeocodeParameters.
package com.sytenix.tasks.geocode

import com.sytenix.internal.jni.CoreGeocodeParameters
import com.sytenix.internal.wrapping.WrappingFactory

public open class GeocodeParameters internal constructor(internal val coreGeocodeParameters: CoreGeocodeParameters) {
    internal companion object Factory : WrappingFactory<CoreGeocodeParameters, GeocodeParameters>(::GeocodeParameters)
}
