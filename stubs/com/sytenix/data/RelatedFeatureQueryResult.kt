// Stand-in for the map SDK's RelatedFeatureQueryResult.
package com.sytenix.data

import com.sytenix.internal.jni.CoreRelatedFeatureQueryResult
import com.sytenix.internal.wrapping.WrappingFactory

public open class RelatedFeatureQueryResult internal constructor(internal val coreRelatedFeatureQueryResult: CoreRelatedFeatureQueryResult) {
    internal companion object Factory : WrappingFactory<CoreRelatedFeatureQueryResult, RelatedFeatureQueryResult>(::RelatedFeatureQueryResult)
}
