// Generated stand-in for the map SDK's ArcGISMapImageLayer.
package com.sytenix.mapping.layers

import com.sytenix.internal.jni.CoreArcGISMapImageLayer
import com.sytenix.internal.wrapping.WrappingFactory

public open class ArcGISMapImageLayer internal constructor(internal val coreArcGISMapImageLayer: CoreArcGISMapImageLayer) {
    internal companion object Factory : WrappingFactory<CoreArcGISMapImageLayer, ArcGISMapImageLayer>(::ArcGISMapImageLayer)
}
