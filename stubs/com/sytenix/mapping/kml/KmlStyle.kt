// Stand-in for the map SDK's KmlStyle.
package com.sytenix.mapping.kml

import com.sytenix.internal.jni.CoreKmlStyle
import com.sytenix.internal.wrapping.WrappingFactory

public open class KmlStyle internal constructor(internal val coreKmlStyle: CoreKmlStyle) {
    internal companion object Factory : WrappingFactory<CoreKmlStyle, KmlStyle>(::KmlStyle)
}
