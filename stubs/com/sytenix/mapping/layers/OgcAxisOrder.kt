// Stand-in for the map SDK's OgcAxisOrder.
package com.sytenix.mapping.layers

import com.sytenix.internal.jni.CoreOgcAxisOrder
import com.sytenix.internal.wrapping.WrappingFactory

public open class OgcAxisOrder internal constructor(internal val coreOgcAxisOrder: CoreOgcAxisOrder) {
    internal companion object Factory : WrappingFactory<CoreOgcAxisOrder, OgcAxisOrder>(::OgcAxisOrder)
}
