// Stand-in for the map SDK's ReverseGeocodeParameters.
package com.sytenix.tasks.geocode

import com.sytenix.internal.jni.CoreReverseGeocodeParameters
import com.sytenix.internal.wrapping.WrappingFactory

public open class ReverseGeocodeParameters internal constructor(internal val coreReverseGeocodeParameters: CoreReverseGeocodeParameters) {
    internal companion object Factory : WrappingFactory<CoreReverseGeocodeParameters, ReverseGeocodeParameters>(::ReverseGeocodeParameters)
}
