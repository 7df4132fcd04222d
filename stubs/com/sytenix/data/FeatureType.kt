// Stand-in for the map SDK's FeatureType.
package com.sytenix.data

import com.sytenix.internal.jni.CoreFeatureType
import com.sytenix.internal.wrapping.WrappingFactory

public open class FeatureType internal constructor(internal val coreFeatureType: CoreFeatureType) {
    internal companion object Factory : WrappingFactory<CoreFeatureType, FeatureType>(::FeatureType)
}
