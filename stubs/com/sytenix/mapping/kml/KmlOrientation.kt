// Stand-in for the map SDK's KmlOrientation.
package com.sytenix.mapping.kml

import com.sytenix.internal.jni.CoreKmlOrientation
import com.sytenix.internal.wrapping.WrappingFactory

public open class KmlOrientation internal constructor(internal val coreKmlOrientation: CoreKmlOrientation) {
    internal companion object Factory : WrappingFactory<CoreKmlOrientation, KmlOrientation>(::KmlOrientation)
}
