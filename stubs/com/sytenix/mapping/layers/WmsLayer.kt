// Generated stand-in for the map SDK's WmsLayer.
package com.sytenix.mapping.layers

import com.sytenix.internal.jni.CoreWmsLayer
import com.sytenix.internal.wrapping.WrappingFactory

public open class WmsLayer internal constructor(internal val coreWmsLayer: CoreWmsLayer) {
    internal companion object Factory : WrappingFactory<CoreWmsLayer, WmsLayer>(::WmsLayer)
}
