// Stand-in for the map SDK's LocationType.
package com.sytenix.location

import com.sytenix.internal.jni.CoreLocationType
import com.sytenix.internal.wrapping.WrappingFactory

public open class LocationType internal constructor(internal val coreLocationType: CoreLocationType) {
    internal companion object Factory : WrappingFactory<CoreLocationType, LocationType>(::LocationType)
}
