// Generated stand-in for the map SDK's SpatialReference.
package com.sytenix.geometry

import com.sytenix.internal.jni.CoreSpatialReference
import com.sytenix.internal.wrapping.WrappingFactory

public open class SpatialReference internal constructor(internal val coreSpatialReference: CoreSpatialReference) {
    internal companion object Factory : WrappingFactory<CoreSpatialReference, SpatialReference>(::SpatialReference)
}
