// Generated stand-in for the map SDK's FeatureLayer.
package com.sytenix.mapping.layers

import com.sytenix.internal.jni.CoreFeatureLayer
import com.sytenix.internal.wrapping.WrappingFactory

public open class FeatureLayer internal constructor(internal val coreFeatureLayer: CoreFeatureLayer) {
    internal companion object Factory : WrappingFactory<CoreFeatureLayer, FeatureLayer>(::FeatureLayer)
}
