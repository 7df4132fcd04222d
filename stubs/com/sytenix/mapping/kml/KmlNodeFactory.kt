// Generated stand-in for the map SDK's KmlNodeFactory.
package com.sytenix.mapping.kml

import com.sytenix.internal.jni.CoreKmlNodeFactory
import com.sytenix.internal.wrapping.WrappingFactory

public open class KmlNodeFactory internal constructor(internal val coreKmlNodeFactory: CoreKmlNodeFactory) {
    internal companion object Factory : WrappingFactory<CoreKmlNodeFactory, KmlNodeFactory>(::KmlNodeFactory)
}
