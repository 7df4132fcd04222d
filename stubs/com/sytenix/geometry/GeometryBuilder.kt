// Generated stand-in for the map SDK's GeometryBuilder.
package com.sytenix.geometry

import com.sytenix.internal.jni.CoreGeometryBuilder
import com.sytenix.internal.wrapping.WrappingFactory

public open class GeometryBuilder internal constructor(internal val coreGeometryBuilder: CoreGeometryBuilder) {
    internal companion object Factory : WrappingFactory<CoreGeometryBuilder, GeometryBuilder>(::GeometryBuilder)
}
