// Generated stand-in for the map SDK's GeoElement.
package com.sytenix.mapping

import com.sytenix.internal.jni.CoreGeoElement
import com.sytenix.internal.wrapping.WrappingFactory

public open class GeoElement internal constructor(internal val coreGeoElement: CoreGeoElement) {
    internal companion object Factory : WrappingFactory<CoreGeoElement, GeoElement>(::GeoElement)
}
