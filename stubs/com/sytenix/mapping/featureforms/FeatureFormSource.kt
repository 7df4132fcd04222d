// Generated stand-in for the map SDK's FeatureFormSource.
package com.sytenix.mapping.featureforms

import com.sytenix.internal.jni.CoreFeatureFormSource
import com.sytenix.internal.wrapping.WrappingFactory

public open class FeatureFormSource internal constructor(internal val coreFeatureFormSource: CoreFeatureFormSource) {
    internal companion object Factory : WrappingFactory<CoreFeatureFormSource, FeatureFormSource>(::FeatureFormSource)
}
