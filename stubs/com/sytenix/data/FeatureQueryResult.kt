// Stand-in for the map SDK's FeatureQueryResult.
package com.sytenix.data

import com.sytenix.internal.jni.CoreFeatureQueryResult
import com.sytenix.internal.wrapping.WrappingFactory

public open class FeatureQueryResult internal constructor(internal val coreFeatureQueryResult: CoreFeatureQueryResult) {
    internal companion object Factory : WrappingFactory<CoreFeatureQueryResult, FeatureQueryResult>(::FeatureQueryResult)
}
