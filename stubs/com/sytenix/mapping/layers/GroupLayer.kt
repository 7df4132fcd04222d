// Generated stand-in for the map SDK's GroupLayer.
package com.sytenix.mapping.layers

import com.sytenix.internal.jni.CoreGroupLayer
import com.sytenix.internal.wrapping.WrappingFactory

public open class GroupLayer internal constructor(internal val coreGroupLayer: CoreGroupLayer) {
    internal companion object Factory : WrappingFactory<CoreGroupLayer, GroupLayer>(::GroupLayer)
}
