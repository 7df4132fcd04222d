// Stand-in for the map SDK's ArcGISMapServiceInfo.
package com.sytenix.arcgisservices

import com.sytenix.internal.jni.CoreArcGISMapServiceInfo
import com.sytenix.internal.wrapping.WrappingFactory

public open class ArcGISMapServiceInfo internal constructor(internal val coreArcGISMapServiceInfo: CoreArcGISMapServiceInfo) {
    internal companion object Factory : WrappingFactory<CoreArcGISMapServiceInfo, ArcGISMapServiceInfo>(::ArcGISMapServiceInfo)
}
