// Generated stand-in for the map SDK's GeocodeResult.
package com.sytenix.tasks.geocode

import com.sytenix.internal.jni.CoreGeocodeResult
import com.sytenix.internal.wrapping.WrappingFactory

public open class GeocodeResult internal constructor(internal val coreGeocodeResult: CoreGeocodeResult) {
    internal companion object Factory : WrappingFactory<CoreGeocodeResult, GeocodeResult>(::GeocodeResult)
}
