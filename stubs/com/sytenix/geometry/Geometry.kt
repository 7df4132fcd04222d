// Generated stand-in for the map SDK's Geometry.
package com.sytenix.geometry

import com.sytenix.internal.jni.CoreGeometry
import com.sytenix.internal.wrapping.WrappingFactory

public open class Geometry internal constructor(internal val coreGeometry: CoreGeometry) {
    internal companion object Factory : WrappingFactory<CoreGeometry, Geometry>(::Geometry)
}
