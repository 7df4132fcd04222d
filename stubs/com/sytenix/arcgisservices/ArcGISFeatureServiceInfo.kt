// Stand-in for the map SDK's ArcGISFeatureServiceInfo.
package com.sytenix.arcgisservices

import com.sytenix.internal.jni.CoreArcGISFeatureServiceInfo
import com.sytenix.internal.wrapping.WrappingFactory

public open class ArcGISFeatureServiceInfo internal constructor(internal val coreArcGISFeatureServiceInfo: CoreArcGISFeatureServiceInfo) {
    /**
     * Empty here; the SDK lists the service's layers.
     */
    public val layerInfos: List<ArcGISFeatureLayerInfo> = emptyList()

    internal companion object Factory : WrappingFactory<CoreArcGISFeatureServiceInfo, ArcGISFeatureServiceInfo>(::ArcGISFeatureServiceInfo)
}
