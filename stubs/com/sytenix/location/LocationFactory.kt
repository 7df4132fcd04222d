// Generated stand-in for the map SDK's LocationFactory.
package com.sytenix.location

import com.sytenix.internal.jni.CoreLocationFactory
import com.sytenix.internal.wrapping.WrappingFactory

public open class LocationFactory internal constructor(internal val coreLocationFactory: CoreLocationFactory) {
    internal companion object Factory : WrappingFactory<CoreLocationFactory, LocationFactory>(::LocationFactory)
}
