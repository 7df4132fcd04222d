// Stand-in for the map SDK's KmlViewpoint.
package com.sytenix.mapping.kml

import com.sytenix.internal.jni.CoreKmlViewpoint
import com.sytenix.internal.wrapping.WrappingFactory

public open class KmlViewpoint internal constructor(internal val coreKmlViewpoint: CoreKmlViewpoint) {
    internal companion object Factory : WrappingFactory<CoreKmlViewpoint, KmlViewpoint>(::KmlViewpoint)
}
