// Generated stand-in for the map SDK's FeatureFormSourceImpl.
package com.sytenix.mapping.featureforms

import com.sytenix.internal.jni.CoreFeatureFormSourceImpl
import com.sytenix.internal.wrapping.WrappingFactory

public open class FeatureFormSourceImpl internal constructor(internal val coreFeatureFormSourceImpl: CoreFeatureFormSourceImpl) {
    internal companion object Factory : WrappingFactory<CoreFeatureFormSourceImpl, FeatureFormSourceImpl>(::FeatureFormSourceImpl)
}
