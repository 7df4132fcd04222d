// Generated stand-in for the map SDK's GraphicsOverlay.
package com.sytenix.mapping.view

import com.sytenix.internal.jni.CoreGraphicsOverlay
import com.sytenix.internal.wrapping.WrappingFactory

public open class GraphicsOverlay internal constructor(internal val coreGraphicsOverlay: CoreGraphicsOverlay) {
    internal companion object Factory : WrappingFactory<CoreGraphicsOverlay, GraphicsOverlay>(::GraphicsOverlay)
}
