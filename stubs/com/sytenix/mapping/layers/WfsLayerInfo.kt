// Stand-in for the map SDK's WfsLayerInfo.
package com.sytenix.mapping.layers

import com.sytenix.internal.jni.CoreWfsLayerInfo
import com.sytenix.internal.wrapping.WrappingFactory

public open class WfsLayerInfo internal constructor(internal val coreWfsLayerInfo: CoreWfsLayerInfo) {
    internal companion object Factory : WrappingFactory<CoreWfsLayerInfo, WfsLayerInfo>(::WfsLayerInfo)
}
