// Stand-in for the map SDK's DynamicEntityQueryParameters.
package com.sytenix.realtime

import com.sytenix.internal.jni.CoreDynamicEntityQueryParameters
import com.sytenix.internal.wrapping.WrappingFactory

public open class DynamicEntityQueryParameters internal constructor(internal val coreDynamicEntityQueryParameters: CoreDynamicEntityQueryParameters) {
    internal companion object Factory : WrappingFactory<CoreDynamicEntityQueryParameters, DynamicEntityQueryParameters>(::DynamicEntityQueryParameters)
}
