// Stand-in for the map SDK's StopType.
package com.sytenix.tasks.networkanalysis

import com.sytenix.internal.jni.CoreStopType
import com.sytenix.internal.wrapping.WrappingFactory

public open class StopType internal constructor(internal val coreStopType: CoreStopType) {
    internal companion object Factory : WrappingFactory<CoreStopType, StopType>(::StopType)
}
