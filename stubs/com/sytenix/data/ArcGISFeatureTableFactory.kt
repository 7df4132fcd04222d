// Generated stand-in for the map SDK's ArcGISFeatureTableFactory.
package com.sytenix.data

import com.sytenix.internal.jni.CoreArcGISFeatureTableFactory
import com.sytenix.internal.wrapping.WrappingFactory

public open class ArcGISFeatureTableFactory internal constructor(internal val coreArcGISFeatureTableFactory: CoreArcGISFeatureTableFactory) {
    internal companion object Factory : WrappingFactory<CoreArcGISFeatureTableFactory, ArcGISFeatureTableFactory>(::ArcGISFeatureTableFactory)
}
