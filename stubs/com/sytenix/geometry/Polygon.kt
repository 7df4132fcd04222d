// Generated stand-in for the map SDK's Polygon.
package com.sytenix.geometry

import com.sytenix.internal.jni.CorePolygon
import com.sytenix.internal.wrapping.WrappingFactory

public open class Polygon internal constructor(internal val corePolygon: CorePolygon) {
    internal companion object Factory : WrappingFactory<CorePolygon, Polygon>(::Polygon)
}
