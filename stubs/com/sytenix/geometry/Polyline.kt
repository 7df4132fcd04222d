// Generated stand-in for the map SDK's Polyline.
package com.sytenix.geometry

import com.sytenix.internal.jni.CorePolyline
import com.sytenix.internal.wrapping.WrappingFactory

public open class Polyline internal constructor(internal val corePolyline: CorePolyline) {
    internal companion object Factory : WrappingFactory<CorePolyline, Polyline>(::Polyline)
}
