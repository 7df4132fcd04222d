// Generated stand-in for the map SDK's FeatureTableFactory.
package com.sytenix.data

import com.sytenix.internal.jni.CoreFeatureTableFactory
import com.sytenix.internal.wrapping.WrappingFactory

public open class FeatureTableFactory internal constructor(internal val coreFeatureTableFactory: CoreFeatureTableFactory) {
    internal companion object Factory : WrappingFactory<CoreFeatureTableFactory, FeatureTableFactory>(::FeatureTableFactory)
}
