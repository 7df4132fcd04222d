// Stand-in for the map SDK's TimeExtent.
package com.sytenix.mapping

import com.sytenix.internal.jni.CoreTimeExtent
import com.sytenix.internal.wrapping.WrappingFactory

public open class TimeExtent internal constructor(internal val coreTimeExtent: CoreTimeExtent) {
    internal companion object Factory : WrappingFactory<CoreTimeExtent, TimeExtent>(::TimeExtent)
}
