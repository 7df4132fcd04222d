// Stand-in for the map SDK's DynamicEntityChangedInfo.
package com.sytenix.realtime

import com.sytenix.internal.jni.CoreDynamicEntityChangedInfo
import com.sytenix.internal.wrapping.WrappingFactory

public open class DynamicEntityChangedInfo internal constructor(internal val coreDynamicEntityChangedInfo: CoreDynamicEntityChangedInfo) {
    internal companion object Factory : WrappingFactory<CoreDynamicEntityChangedInfo, DynamicEntityChangedInfo>(::DynamicEntityChangedInfo)
}
