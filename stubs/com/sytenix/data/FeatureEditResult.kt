// Stand-in for the map SDK's FeatureEditResult.
package com.sytenix.data

import com.sytenix.internal.jni.CoreFeatureEditResult
import com.sytenix.internal.wrapping.WrappingFactory

public open class FeatureEditResult internal constructor(internal val coreFeatureEditResult: CoreFeatureEditResult) {
    internal companion object Factory : WrappingFactory<CoreFeatureEditResult, FeatureEditResult>(::FeatureEditResult)
}
