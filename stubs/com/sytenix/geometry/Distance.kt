// Stand-in for the map SDK's Distance.
package com.sytenix.geometry

import com.sytenix.internal.jni.CoreDistance
import com.sytenix.internal.wrapping.WrappingFactory

public open class Distance internal constructor(internal val coreDistance: CoreDistance) {
    internal companion object Factory : WrappingFactory<CoreDistance, Distance>(::Distance)
}
