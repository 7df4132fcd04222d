// Stand-in for the map SDK's QueryFeatureFields.
package com.sytenix.data

import com.sytenix.internal.jni.CoreQueryFeatureFields
import com.sytenix.internal.wrapping.WrappingFactory

public open class QueryFeatureFields internal constructor(internal val coreQueryFeatureFields: CoreQueryFeatureFields) {
    internal companion object Factory : WrappingFactory<CoreQueryFeatureFields, QueryFeatureFields>(::QueryFeatureFields)
}
