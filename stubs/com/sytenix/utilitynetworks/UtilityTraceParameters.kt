// Stand-in for the map SDK's UtilityTraceParameters.
package com.sytenix.utilitynetworks

import com.sytenix.internal.jni.CoreUtilityTraceParameters
import com.sytenix.internal.wrapping.WrappingFactory

public open class UtilityTraceParameters internal constructor(internal val coreUtilityTraceParameters: CoreUtilityTraceParameters) {
    internal companion object Factory : WrappingFactory<CoreUtilityTraceParameters, UtilityTraceParameters>(::UtilityTraceParameters)
}
