// Generated stand-in for the map SDK's GeometryEngine.
package com.sytenix.geometry

import com.sytenix.internal.jni.CoreGeometryEngine
import com.sytenix.internal.wrapping.WrappingFactory

public open class GeometryEngine internal constructor(internal val coreGeometryEngine: CoreGeometryEngine) {
    internal companion object Factory : WrappingFactory<CoreGeometryEngine, GeometryEngine>(::GeometryEngine)
}
