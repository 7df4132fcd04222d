// Stand-in for the map SDK's LocalFeatureEditsResult.
package com.sytenix.data

import com.sytenix.internal.jni.CoreLocalFeatureEditsResult
import com.sytenix.internal.wrapping.WrappingFactory

public open class LocalFeatureEditsResult internal constructor(internal val coreLocalFeatureEditsResult: CoreLocalFeatureEditsResult) {
    internal companion object Factory : WrappingFactory<CoreLocalFeatureEditsResult, LocalFeatureEditsResult>(::LocalFeatureEditsResult)
}
