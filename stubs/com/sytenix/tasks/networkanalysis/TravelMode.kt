// Stand-in for the map SDK's TravelMode.
package com.sytenix.tasks.networkanalysis

import com.sytenix.internal.jni.CoreTravelMode
import com.sytenix.internal.wrapping.WrappingFactory

public open class TravelMode internal constructor(internal val coreTravelMode: CoreTravelMode) {
    internal companion object Factory : WrappingFactory<CoreTravelMode, TravelMode>(::TravelMode)
}
