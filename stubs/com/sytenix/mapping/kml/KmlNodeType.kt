// Stand-in for the map SDK's KmlNodeType.
package com.sytenix.mapping.kml

import com.sytenix.internal.jni.CoreKmlNodeType
import com.sytenix.internal.wrapping.WrappingFactory

public open class KmlNodeType internal constructor(internal val coreKmlNodeType: CoreKmlNodeType) {
    internal companion object Factory : WrappingFactory<CoreKmlNodeType, KmlNodeType>(::KmlNodeType)
}
