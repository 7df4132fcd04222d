// Generated stand-in for the map SDK's WmtsLayer.
package com.sytenix.mapping.layers

import com.sytenix.internal.jni.CoreWmtsLayer
import com.sytenix.internal.wrapping.WrappingFactory

public open class WmtsLayer internal constructor(internal val coreWmtsLayer: CoreWmtsLayer) {
    internal companion object Factory : WrappingFactory<CoreWmtsLayer, WmtsLayer>(::WmtsLayer)
}
