// Generated stand-in for the map SDK's Point.
package com.sytenix.geometry

import com.sytenix.internal.jni.CorePoint
import com.sytenix.internal.wrapping.WrappingFactory

public open class Point internal constructor(internal val corePoint: CorePoint) {
    internal companion object Factory : WrappingFactory<CorePoint, Point>(::Point)
}
