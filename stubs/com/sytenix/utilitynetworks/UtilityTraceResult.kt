// Stand-in for the map SDK's UtilityTraceResult.
package com.sytenix.utilitynetworks

import com.sytenix.internal.jni.CoreUtilityTraceResult
import com.sytenix.internal.wrapping.WrappingFactory

public open class UtilityTraceResult internal constructor(internal val coreUtilityTraceResult: CoreUtilityTraceResult) {
    internal companion object Factory : WrappingFactory<CoreUtilityTraceResult, UtilityTraceResult>(::UtilityTraceResult)
}
