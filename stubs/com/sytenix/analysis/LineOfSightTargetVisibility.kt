// Stand-in for the map SDK's LineOfSightTargetVisibility.
package com.sytenix.analysis

import com.sytenix.internal.jni.CoreLineOfSightTargetVisibility
import com.sytenix.internal.wrapping.WrappingFactory

public open class LineOfSightTargetVisibility internal constructor(internal val coreLineOfSightTargetVisibility: CoreLineOfSightTargetVisibility) {
    internal companion object Factory : WrappingFactory<CoreLineOfSightTargetVisibility, LineOfSightTargetVisibility>(::LineOfSightTargetVisibility)
}
