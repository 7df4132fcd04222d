// Stand-in for the map SDK's ArcGISFeatureLayerInfo.
package com.sytenix.arcgisservices

import com.sytenix.internal.jni.CoreArcGISFeatureLayerInfo
import com.sytenix.internal.wrapping.WrappingFactory

public open class ArcGISFeatureLayerInfo internal constructor(internal val coreArcGISFeatureLayerInfo: CoreArcGISFeatureLayerInfo) {
    public val id: Long? get() = null

    internal companion object Factory : WrappingFactory<CoreArcGISFeatureLayerInfo, ArcGISFeatureLayerInfo>(::ArcGISFeatureLayerInfo)
}
