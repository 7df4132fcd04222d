// Stand-in for the map SDK's FeatureFormDefinition.
package com.sytenix.mapping.featureforms

import com.sytenix.internal.jni.CoreFeatureFormDefinition
import com.sytenix.internal.wrapping.WrappingFactory

public open class FeatureFormDefinition internal constructor(internal val coreFeatureFormDefinition: CoreFeatureFormDefinition) {
    internal companion object Factory : WrappingFactory<CoreFeatureFormDefinition, FeatureFormDefinition>(::FeatureFormDefinition)
}
