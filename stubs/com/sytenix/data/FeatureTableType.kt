// Stand-in for the map SDK's FeatureTableType.
package com.sytenix.data

import com.sytenix.internal.jni.CoreFeatureTableType
import com.sytenix.internal.wrapping.WrappingFactory

public open class FeatureTableType internal constructor(internal val coreFeatureTableType: CoreFeatureTableType) {
    internal companion object Factory : WrappingFactory<CoreFeatureTableType, FeatureTableType>(::FeatureTableType)
}
