// Stand-in for the map SDK's ServiceAreaParameters.
package com.sytenix.tasks.networkanalysis

import com.sytenix.internal.jni.CoreServiceAreaParameters
import com.sytenix.internal.wrapping.WrappingFactory

public open class ServiceAreaParameters internal constructor(internal val coreServiceAreaParameters: CoreServiceAreaParameters) {
    internal companion object Factory : WrappingFactory<CoreServiceAreaParameters, ServiceAreaParameters>(::ServiceAreaParameters)
}
