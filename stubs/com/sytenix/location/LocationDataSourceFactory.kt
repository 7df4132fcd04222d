// Generated stand-in for the map SDK's LocationDataSourceFactory.
package com.sytenix.location

import com.sytenix.internal.jni.CoreLocationDataSourceFactory
import com.sytenix.internal.wrapping.WrappingFactory

public open class LocationDataSourceFactory internal constructor(internal val coreLocationDataSourceFactory: CoreLocationDataSourceFactory) {
    internal companion object Factory : WrappingFactory<CoreLocationDataSourceFactory, LocationDataSourceFactory>(::LocationDataSourceFactory)
}
