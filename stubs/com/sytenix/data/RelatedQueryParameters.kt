// Stand-in for the map SDK's RelatedQueryParameters.
package com.sytenix.data

import com.sytenix.internal.jni.CoreRelatedQueryParameters
import com.sytenix.internal.wrapping.WrappingFactory

public open class RelatedQueryParameters internal constructor(internal val coreRelatedQueryParameters: CoreRelatedQueryParameters) {
    internal companion object Factory : WrappingFactory<CoreRelatedQueryParameters, RelatedQueryParameters>(::RelatedQueryParameters)
}
