// Stand-in for the map SDK's DynamicEntityInfo.
package com.sytenix.realtime

import com.sytenix.internal.jni.CoreDynamicEntityInfo
import com.sytenix.internal.wrapping.WrappingFactory

public open class DynamicEntityInfo internal constructor(internal val coreDynamicEntityInfo: CoreDynamicEntityInfo) {
    internal companion object Factory : WrappingFactory<CoreDynamicEntityInfo, DynamicEntityInfo>(::DynamicEntityInfo)
}
