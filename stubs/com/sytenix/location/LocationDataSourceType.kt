// Stand-in for the map SDK's LocationDataSourceType.
package com.sytenix.location

import com.sytenix.internal.jni.CoreLocationDataSourceType
import com.sytenix.internal.wrapping.WrappingFactory

public open class LocationDataSourceType internal constructor(internal val coreLocationDataSourceType: CoreLocationDataSourceType) {
    internal companion object Factory : WrappingFactory<CoreLocationDataSourceType, LocationDataSourceType>(::LocationDataSourceType)
}
