// Generated stand-in for the map SDK's ArcGISMap.
package com.sytenix.mapping

import com.sytenix.internal.jni.CoreArcGISMap
import com.sytenix.internal.wrapping.WrappingFactory

public open class ArcGISMap internal constructor(internal val coreArcGISMap: CoreArcGISMap) {
    internal companion object Factory : WrappingFactory<CoreArcGISMap, ArcGISMap>(::ArcGISMap)
}
