// Stand-in for the map SDK's FeatureTemplate.
package com.sytenix.data

import com.sytenix.internal.jni.CoreFeatureTemplate
import com.sytenix.internal.wrapping.WrappingFactory

public open class FeatureTemplate internal constructor(internal val coreFeatureTemplate: CoreFeatureTemplate) {
    internal companion object Factory : WrappingFactory<CoreFeatureTemplate, FeatureTemplate>(::FeatureTemplate)
}
