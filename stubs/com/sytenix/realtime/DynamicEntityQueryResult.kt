// Stand-in for the map SDK's DynamicEntityQueryResult.
package com.sytenix.realtime

import com.sytenix.internal.jni.CoreDynamicEntityQueryResult
import com.sytenix.internal.wrapping.WrappingFactory

public open class DynamicEntityQueryResult internal constructor(internal val coreDynamicEntityQueryResult: CoreDynamicEntityQueryResult) {
    internal companion object Factory : WrappingFactory<CoreDynamicEntityQueryResult, DynamicEntityQueryResult>(::DynamicEntityQueryResult)
}
