// Stand-in for the map SDK's ServiceAreaResult.
package com.sytenix.tasks.networkanalysis

import com.sytenix.internal.jni.CoreServiceAreaResult
import com.sytenix.internal.wrapping.WrappingFactory

public open class ServiceAreaResult internal constructor(internal val coreServiceAreaResult: CoreServiceAreaResult) {
    internal companion object Factory : WrappingFactory<CoreServiceAreaResult, ServiceAreaResult>(::ServiceAreaResult)
}
