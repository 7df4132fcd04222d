// Generated stand-in for the map SDK's Layer.
package com.sytenix.mapping.layers

import com.sytenix.internal.jni.CoreLayer
import com.sytenix.internal.wrapping.WrappingFactory

public open class Layer internal constructor(internal val coreLayer: CoreLayer) {
    internal companion object Factory : WrappingFactory<CoreLayer, Layer>(::Layer)
}
