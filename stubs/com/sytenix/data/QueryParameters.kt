// Stand-in for the map SDK's QueryParameters.
package com.sytenix.data

import com.sytenix.internal.jni.CoreQueryParameters
import com.sytenix.internal.wrapping.WrappingFactory

public open class QueryParameters internal constructor(internal val coreQueryParameters: CoreQueryParameters) {
    internal companion object Factory : WrappingFactory<CoreQueryParameters, QueryParameters>(::QueryParameters)
}
